/*
 * Hands one URL to the system DownloadManager and returns at once, while the system service does
 * the download itself.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an app package through the system download manager into the public Downloads folder,
 * with the download shown in the notifications, so the user can install it from there.
 */
public class ApkDownloader {

    private final Activity activity;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
    }

    /** Returns the system download id. */
    public long download(String url) {
        Uri uri = Uri.parse(url);
        // The file is named after the URL's last path segment, so a path ending in app.apk saves
        // as app.apk. A URL whose path is empty falls back to download.apk.
        String name = uri.getLastPathSegment() == null ? "download.apk" : uri.getLastPathSegment();
        // The package MIME type lets the finished file open in the installer, and the notification
        // stays up after completion.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id the caller needs to query or remove this download later.
        return manager.enqueue(request);
    }
}
