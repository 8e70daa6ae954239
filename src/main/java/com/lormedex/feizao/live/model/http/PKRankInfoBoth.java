/*
 * Pairs two PKRankInfo entries in final fields; the constructor takes both as given and checks
 * neither.
 */
package com.lormedex.feizao.live.model.http;

/**
 * One row of the PK contribution board: the same rank on both sides, either may be null.
 */
public class PKRankInfoBoth {
    public final PKRankInfo mine;
    public final PKRankInfo other;

    public PKRankInfoBoth(PKRankInfo mine, PKRankInfo other) {
        this.mine = mine;
        this.other = other;
    }
}
