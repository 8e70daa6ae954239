/*
 * A PK snapshot: both names, the right side's room id, long scores, contributor lists and the time
 * left. Only pkTimeLeft has a getter; contributor scores are ints in SocialPKUser.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class SocialPKInfo {
    public String rid;
    public int type;
    public String leftNickname;
    public String rightNickname;
    public String rightRid;
    public long leftScore;
    public long rightScore;
    public List<SocialPKUser> leftUsers;
    public List<SocialPKUser> rightUsers;
    public long pkTimeLeft;

    public long getPkTimeLeft() {
        return pkTimeLeft;
    }
}
