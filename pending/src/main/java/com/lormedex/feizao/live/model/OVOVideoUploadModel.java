package com.lormedex.feizao.live.model;

/**
 * The upload signature of /videoRecord/getUploadSign.
 */
public class OVOVideoUploadModel {

    public String sign;
}
