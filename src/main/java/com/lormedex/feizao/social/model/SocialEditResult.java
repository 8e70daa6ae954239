package com.lormedex.feizao.social.model;

/**
 * The result of a profile edit: the profile completeness the server reports.
 */
public class SocialEditResult {

    public String full;
}
