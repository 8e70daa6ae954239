// Stand-in for UMeng social's platform names (see com.umeng.socialize.UMShareAPI).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
