/*
 * One flat bean that carries gift details, mount and effect assets, guard status and visibility
 * timing. uid/uId, nickname/nickName and headPic/avatar are separate fields, so reading the
 * spelling a message did not fill gives null.
 */
package com.lormedex.feizao.live.model;

public class OnPlayAnimationBean {
    public int msgWhat;
    public String uid;
    public String uId;
    public String nickname;
    public String nickName;
    public String headPic;
    public String avatar;
    public String level;
    public String type;
    public String giftId;
    public String giftName;
    public String giftIcon;
    public String giftPrice;
    public int giftNum;
    public int groupCount;
    public int totalNum;
    public String pos;
    /**
     * allPos is a boxed Boolean, so it can be null. Unboxing it without a null check throws
     * NullPointerException, unlike the primitive flags below it.
     */
    public Boolean allPos;
    public boolean isGuard;
    public String guardTimeType;
    public boolean lowKeyEnter;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public String androidEffect;
    public String androidSvgaEffect;
    public boolean useSkottie;
    public boolean isWelfareBox;
    public boolean isActivityFlag;
    public boolean isVisible;
    public long visibleTime;
    public String bonusButtonEnabled;
}
