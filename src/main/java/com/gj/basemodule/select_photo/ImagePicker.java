package com.gj.basemodule.select_photo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.select_photo.cropimage.CropImageActivity;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.TempFileUtils;
import com.gj.basemodule.utils.UriUtils;
import com.yanzhenjie.album.util.AlbumUtils;

import java.io.File;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 照片选取工具类
 */
public class ImagePicker {

    public static final int REQUEST_PICK_IMAGE = 0x1011;
    public static final int REQUEST_CAPTURE = 0x1021;
    public static final int REQUEST_CROP = 0x1020;
    /**
     * 图片最大尺寸（2M）
     */
    public static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * 选取照片
     * @param activity 当前Activity
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent();
        int sdkInt = Build.VERSION.SDK_INT;
        // On SDK 19 exactly, the built-in folder browser is used instead of a system intent.
        if(sdkInt == 19){
            FolderListActivity.start(activity, REQUEST_PICK_IMAGE);
        }else{
            // Only reached when the SDK is not 19, so "at least 19" here means 20 or higher.
            if (isAtLeastSdk(19)) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    private static boolean isAtLeastSdk(int BuildVersion) {
        if (Build.VERSION.SDK_INT >= BuildVersion) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据系统版本来决定选用的照片选取方式
     *
     * @param fragment 当前Fragment
     */
    public static void pickImage(Fragment fragment) {
        Intent intent = new Intent();
        // Unlike the Activity overload, this one has no special case for SDK 19.
        if (isAtLeastSdk(19)) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 调用系统相机拍照
     *
     * @param activity 当前Activity
     * @return 照片存储的路径
     */
    @TargetApi(23)
    public static File takePhoto(Activity activity) {
        // 请求相机权限
        if (isAtLeastSdk(23)) {
            // Both permissions are needed: camera to take the photo, storage to write it to the
            // temp file.
            boolean cameraPermission = DeviceUtils.hasPermissions(activity, new String[]{Manifest.permission.CAMERA});
            boolean storagePermission = DeviceUtils.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (cameraPermission && storagePermission) {
                return startCamera(activity);
            } else {
                if (cameraPermission) {
                    // Only the missing permissions are requested, all under code 0x1001. The
                    // caller must retry after the grant result.
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1001);
                } else if (storagePermission) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x1001);
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1001);
                }
                // Null means permission is pending and no camera was started.
                return null;
            }
        } else {
            return startCamera(activity);
        }
    }

    public static File startCamera(Activity activity) {
        // The caller keeps this file to read the photo when REQUEST_CAPTURE returns.
        File toFile = TempFileUtils.createTempFile();
        AlbumUtils.takeImage(activity, REQUEST_CAPTURE, toFile);
        return toFile;
    }

    public static File startCamera(Fragment fragment) {
        File toFile = TempFileUtils.createTempFile();
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, AlbumUtils.getUri(fragment.getContext(), toFile)), REQUEST_CAPTURE);
        return toFile;
    }


    /**
     * 调用系统相机拍照
     *
     * @param fragment 当前Fragment
     * @return 照片存储的路径，如果需要权限将会返回null
     */
    public static File takePhoto(Fragment fragment) {
        // 请求相机权限
        if (isAtLeastSdk(23)) {
            boolean cameraPermission, storagePermission;
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(AndroidUtils.getContext(), Manifest.permission.CAMERA) == 0) {
                cameraPermission = true;
            } else {
                cameraPermission = false;
            }
            if (ContextCompat.checkSelfPermission(AndroidUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                storagePermission = true;
            } else {
                storagePermission = false;
            }
            if (cameraPermission && storagePermission) {
                return startCamera(fragment);
            } else {
                if (cameraPermission) {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1001);
                } else if (storagePermission) {
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x1001);
                } else {
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1001);
                }
                return null;
            }
        } else {
            return startCamera(fragment);
        }
    }

    /**
     * 根据URI裁剪图片
     * @param activity 当前Activity
     * @param uri 图片URI
     */
    public static void cropImage(Activity activity, Uri uri) {
        try {
            Intent intent = new Intent(activity, CropImageActivity.class);
            // CropImageActivity is given a file path rather than the URI. Failure to start is only
            // logged and the caller gets no result.
            intent.putExtra("image_path", UriUtils.getPath(activity, uri));
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            LogUtils.log("ImagePicker", e.getMessage());
        }
    }
}
