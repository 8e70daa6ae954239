/*
 * Starts the system camera or the image picker for a result. The camera writes into a fresh cache
 * file, exposed to the camera app through the module's file provider. The caller keeps the
 * returned File and reads it once REQUEST_CAMERA comes back, since the result intent is not what
 * carries the photo's location here.
 */
package com.gj.rong.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.gj.rong.album.utils.CameraFileProvider;

import java.io.File;

/**
 * Opens the camera or the gallery for the chat; the results come back to onActivityResult with
 * REQUEST_CAMERA or REQUEST_GALLERY.
 */
public class CameraUtils {

    public static final int REQUEST_GALLERY = 4113;
    public static final int REQUEST_CAMERA = 4129;

    /**
     * Starts the camera writing into a new file, which is returned.
     */
    public static File openCamera(Activity activity) {
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is then used instead.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp gives each capture its own file name, so an earlier photo is
        // not overwritten.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = CameraFileProvider.getUriForFile(activity, CameraFileProvider.getAuthority(activity), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content uri; without it the capture cannot
        // write into the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return file;
    }

    public static void openGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Started from the fragment, so REQUEST_GALLERY arrives in that fragment's
        // onActivityResult, while the camera's result arrives in the activity's.
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }
}
