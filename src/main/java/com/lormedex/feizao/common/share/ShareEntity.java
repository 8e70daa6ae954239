/*
 * A plain Serializable holder: SocialShareDialog carries it in fragment arguments, and both share
 * paths put only title, content and url into the shared text.
 */
package com.lormedex.feizao.common.share;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What a share shows: title, text, picture and the page it links to.
 */
public class ShareEntity implements Serializable {
    public String title;
    public String content;
    public String imageUrl;
    public String url;
    public String link;
    public String icon;
    /** A picture made on the device; not carried in an intent. */
    public transient Bitmap bitmap;
}
