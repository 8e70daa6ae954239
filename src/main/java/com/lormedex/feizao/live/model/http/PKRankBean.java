/*
 * Public-field bean with two PKRankInfo lists, mine and other, either possibly null.
 */
package com.lormedex.feizao.live.model.http;

import java.util.List;

public class PKRankBean {
    public List<PKRankInfo> mine;
    public List<PKRankInfo> other;
}
