/*
 * Gson-mapped reply of the chat check, with success and a reason message.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer whether a private chat may be opened; message says why not.
 */
public class ChatCheckResult {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
}
