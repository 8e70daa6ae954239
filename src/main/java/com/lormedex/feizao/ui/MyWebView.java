/*
 * A WebView subclass with only the two standard constructors, so it behaves like a plain WebView.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's H5 view, through which pages are loaded and bridge scripts called.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
