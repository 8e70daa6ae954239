/*
 * Plain data for one home banner, with one helper that turns the share fields plus linkUrl into a
 * ShareEntity for the web page the banner opens.
 */
package com.lormedex.feizao.home.model;

import android.text.TextUtils;

import com.lormedex.feizao.common.share.ShareEntity;

/**
 * One banner of a home feed. type "1" opens linkUrl as a web page (shared with the share fields
 * when it has a share title), type "2" jumps to the room roomId.
 */
public class Banner {
    public String imageUrl;
    public String type;
    public String linkUrl;
    public String roomId;
    public String shareTitle;
    public String shareContent;
    public String sharePic;

    /**
     * @return what the web page shares, or null when the banner has no share title.
     */
    public ShareEntity getShareEntity() {
        // A null or empty title means no share, even if content or picture are set.
        if (TextUtils.isEmpty(shareTitle)) {
            return null;
        }
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = shareTitle;
        shareEntity.content = shareContent;
        // The shared url is the banner's own linkUrl, so the page and its share point to the same
        // address.
        shareEntity.url = linkUrl;
        shareEntity.imageUrl = sharePic;
        return shareEntity;
    }
}
