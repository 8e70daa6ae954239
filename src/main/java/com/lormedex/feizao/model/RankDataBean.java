/*
 * Groups five ranking results, each a RankBean, in one holder.
 */
package com.lormedex.feizao.model;

public class RankDataBean {
    public RankBean hotRank;
    public RankBean pk;
    public RankBean levelRank;
    public RankBean userConsumeRank;
    public RankBean moderatorIncomeRank;
}
