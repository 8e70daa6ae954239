/*
 * Plain data holder of two public strings: a URL and a digest.
 */
package com.gj.basemodule.model;

/**
 * A native library the app config offers: its URL and MD5.
 */
public class SOLib {
    public String url;
    public String md5;
}
