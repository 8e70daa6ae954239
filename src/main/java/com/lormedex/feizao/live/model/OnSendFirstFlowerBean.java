/*
 * Holds a sender's uid, type, nickname, medal strings, level, isNew flag and guard type.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class OnSendFirstFlowerBean {
    public String uid;
    public String type;
    public String nickname;
    public List<String> medals;
    public String level;
    public boolean isNew;
    public String guardType;
}
