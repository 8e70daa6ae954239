// Stand-in for UMeng social's share config (see UMShareAPI).
package com.umeng.socialize;

public class UMShareConfig {

    private int sinaAuthType;

    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }
}
