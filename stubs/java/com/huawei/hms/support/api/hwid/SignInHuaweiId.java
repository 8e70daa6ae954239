// Stand-in for the Huawei ID account of a sign-in (see HuaweiId); only a test makes one.
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {

    private String accessToken;
    private String openId;
    private String photoUrl;
    private String displayName;
    private int gender;

    public SignInHuaweiId(String accessToken, String openId, String photoUrl, String displayName, int gender) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.photoUrl = photoUrl;
        this.displayName = displayName;
        this.gender = gender;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGender() {
        return gender;
    }
}
