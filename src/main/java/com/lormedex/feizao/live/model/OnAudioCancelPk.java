/*
 * Carries one message string, which can be read directly or through getMsg.
 */
package com.lormedex.feizao.live.model;

public class OnAudioCancelPk {
    public String msg;

    public String getMsg() {
        return msg;
    }
}
