package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an APK through the system download service into the app's download folder; the
 * finished download's notification opens the installer.
 */
public class ApkDownloader {

    private final Activity activity;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
    }

    /** Queues the download of url; returns the download's id. */
    public long download(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment() == null ? "download.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setMimeType("application/vnd.android.package-archive")
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
