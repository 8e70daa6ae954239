/*
 * Base frame of string fields; the subclasses add a typed data payload.
 */
package com.gj.basemodule.model;

/**
 * A push socket frame: its command, and errno/msg ("0" is success).
 */
public class Result {
    public String cmd;
    public String errno;
    public String msg;
}
