/*
 * Extends FileProvider and builds the provider authority by appending a fixed suffix to the
 * running app's package name.
 */
package com.gj.rong.album.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 相机拍照文件的provider,区分不同应用
 */
public class CameraFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".album.camera.provider";
    }
}
