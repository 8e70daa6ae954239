package com.lormedex.feizao.user.model;

/**
 * The pay page of /recharge/yunzhiApp.
 */
public class YunzhiPayBean {

    public String url;
}
