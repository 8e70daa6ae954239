/*
 * Username and password login; remember is a primitive boolean, so it is sent as false unless set.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class LoginRequest extends BaseRequest {

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("remember")
    public boolean remember;
}
