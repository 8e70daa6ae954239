/*
 * Two public strings; headPic stays null when the edit uploaded no avatar.
 */
package com.lormedex.feizao.social.model;

/**
 * The result of a profile edit: the profile completeness the server reports, and the new avatar's
 * address when the edit uploaded one.
 */
public class SocialEditResult {

    public String full;

    public String headPic;
}
