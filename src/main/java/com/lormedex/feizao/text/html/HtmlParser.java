/*
 * Turns an HTML string into styled Spanned text with the platform parser in legacy mode. The image
 * getter and tag handler are passed straight through.
 */
package com.lormedex.feizao.text.html;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Server texts written in simple HTML (colours, bold, line breaks, images) as styled text.
 */
public class HtmlParser {

    public static Spanned parse(Context context, String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        // A null string is parsed as empty text instead of failing.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
