/*
 * Gson-mapped public fields; the JSON keys are fixed by SerializedName, so renaming a field does
 * not break parsing.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /social/canChat: whether the current user may open a private chat, and the server's
 * reason when not.
 */
public class ChatResult {
    @SerializedName("canChat")
    public boolean canChat;
    @SerializedName("msg")
    public String msg;
}
