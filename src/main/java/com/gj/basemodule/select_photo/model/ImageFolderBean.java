/*
 * Plain data holder used both for folders and for single images; any field not set stays null or
 * 0.
 */
package com.gj.basemodule.select_photo.model;

import android.net.Uri;

/**
 * An image folder of the media store (a sample image, the count, the folder's name) or one image
 * of a folder (its path and content uri).
 */
public class ImageFolderBean {
    public String thumbnailsPath;
    public String path;
    public int _id;
    public int pisNum;
    public String fileName;
    public Uri uri;
}
