/*
 * Several columns go in this one string, joined by commas, as in coin,level.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /User/GetMyInfoByColumn: the comma-separated columns asked for.
 */
public class MyInfoRequest extends BaseRequest {

    public String columns;
}
