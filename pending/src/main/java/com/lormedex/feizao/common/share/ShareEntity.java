package com.lormedex.feizao.common.share;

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
}
