/*
 * Lets the user take or pick a photo, crop it, show it as a circle and upload it through
 * presenter.uploadAvatar. Each source first requests runtime permissions through AndPermission,
 * then hands off to ImagePicker. In onActivityResult, a camera photo or a gallery pick goes to
 * cropping, and the cropped file path triggers the upload. showProgress, hideProgress,
 * setCommitEnabled, showError and onUploadSuccess are the contract callbacks. Opening the screen
 * stores the current date in UserInfoConfig.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.contract.ActionContract;
import com.lormedex.feizao.ui.CommonDialog;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.ImagePicker;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.List;

/**
 * des: 上传头像界面
 */
public class SocialGuideUploadAvatarFragment extends BaseMvpFragment implements ActionContract.ActionPresenterContract {

    CornerImageView avatarView;
    TextView uploadHint;
    TextView commitButton;
    TextView errorView;

    /**
     * Set from the crop result, then displayed and passed to uploadAvatar.
     */
    private String imagePath;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private AlertDialog progressDialog;
    private boolean isMale;
    private ActionContract.ActionView presenter;
    /**
     * Set by takePhoto once camera and both storage permissions are granted. The camera result
     * builds its Uri from it, so while it is null, cropping is skipped.
     */
    private File cameraFile;

    public static SocialGuideUploadAvatarFragment newInstance() {
        return new SocialGuideUploadAvatarFragment();
    }

    @Override
    public void setPresenter(ActionContract.ActionView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_guide_upload_avatar;
    }

    @Override
    protected void initViews() {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        commitButton = rootView.findViewById(R.id.btn_commit);
        uploadHint = rootView.findViewById(R.id.tv_upload_hint);
        errorView = rootView.findViewById(R.id.tv_network_error);

        // A sex value of 1 shows the male placeholder; any other value shows the female one.
        isMale = UserInfoConfig.getInstance().sex == 1;
        avatarView.setImageResource(isMale ? R.drawable.icon_jiaoy_man : R.drawable.icon_jiaoy_woman);
        // Stores the entry date every time the views are built.
        UserInfoConfig.getInstance().updateLastEnterUploadAvatarTime(TimeUtils.getCurrentDate());
    }

    @Override
    protected void initListener() {
        commitButton.setOnClickListener(this::onCommitClick);
        rootView.findViewById(R.id.tv_skip).setOnClickListener(this::onSkipClick);
    }

    private void onSkipClick(View view) {
        // Skipping still reports RESULT_OK, but without the "extra_upload_success" extra that
        // onUploadSuccess adds.
        finishPage();
    }

    private void onCommitClick(View view) {
        chooseAvatar();
    }

    public void finishPage() {
        attachedActivity.setResult(Activity.RESULT_OK);
        attachedActivity.finish();
    }

    public void chooseAvatar() {
        showPickDialog();
    }

    /**
     * Both sheet entries only start a permission request. The capture or pick itself happens in
     * the matching granted callback.
     */
    private void showPickDialog() {
        //拍照/图库选择对话框
        new ActionSheetDialog(attachedActivity).build().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestCameraPermission();
                    }
                }).addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                requestGalleryPermission();
            }
        }).show();
    }

    // 获取图库权限
    private void requestGalleryPermission() {
        // Asks only for the storage group. If granted, ImagePicker.pickImage opens the picker; if
        // denied, the storage tip is shown.
        AndPermission.with(attachedActivity).runtime().permission(Permission.Group.STORAGE)
                .onGranted(this::onGalleryGranted)
                .onDenied(this::onGalleryDenied)
                .rationale(SocialGuideUploadAvatarFragment::showGalleryRationale).start();
    }

    private void onGalleryGranted(List<String> permissions) {
        ImagePicker.pickImage(attachedActivity);
    }

    private void onGalleryDenied(List<String> permissions) {
        showStoragePermissionTip();
    }

    /**
     * Resumes the request right away without showing any explanation to the user.
     */
    private static void showGalleryRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showStoragePermissionTip() {
        new CommonDialog.Builder(attachedActivity)
                .setMessage(R.string.no_storage_permission_for_upload)
                .setCancelable(true)
                .create()
                .show();
    }

    // 获取相机权限
    private void requestCameraPermission() {
        // Asks for camera and storage together. If the camera is among the denied permissions, the
        // camera tip is shown; otherwise the denial is treated as a storage denial.
        AndPermission.with(attachedActivity).runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(this::onCameraGranted)
                .onDenied(this::onCameraDenied)
                .rationale(SocialGuideUploadAvatarFragment::showCameraRationale).start();
    }

    private void onCameraGranted(List<String> permissions) {
        // The photo is taken only when all three permission strings are in the granted list. If
        // any is missing, nothing happens and no tip is shown.
        if (permissions.contains("android.permission.CAMERA")
                && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            cameraFile = ImagePicker.takePhoto(attachedActivity);
        }
    }

    private void onCameraDenied(List<String> permissions) {
        if (permissions.contains("android.permission.CAMERA")) {
            showCameraPermissionTip();
        } else {
            showStoragePermissionTip();
        }
    }

    private static void showCameraRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showCameraPermissionTip() {
        new CommonDialog.Builder(attachedActivity)
                .setMessage(R.string.request_camera_permission_for_avatar)
                .setCancelable(true)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4129: // 拍照返回
                // Cropping starts only when a camera file was prepared and the capture returned
                // RESULT_OK. A cancelled capture is ignored.
                if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                    Uri uri = Uri.fromFile(cameraFile);
                    if (uri != null) {
                        ImagePicker.cropImage(attachedActivity, uri);
                    }
                }
                break;
            case 4113: // 选择头像裁剪
                // Any non-null result intent is cropped using the Uri from data.getData().
                if (data != null) {
                    Uri choosedUri = data.getData();
                    ImagePicker.cropImage(attachedActivity, choosedUri);
                }
                break;
            case 4128:// 裁剪头像结束
                // Needs RESULT_OK and an "image_path" extra. The image is shown before the upload
                // starts, so it appears at once.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePath = data.getStringExtra("image_path");
                    ImageLoaderManager.getInstance().displayCircle(attachedActivity, avatarView, imagePath);
                    presenter.uploadAvatar(imagePath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = Utils.showProgress(attachedActivity);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setCommitEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
        // Disabling leaves the upload hint as it was; only enabling hides it.
        if (enabled) {
            uploadHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showError(String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);
    }

    @Override
    public void onUploadSuccess() {
        Intent intent = new Intent();
        // The extra tells the caller apart from a skip, which returns RESULT_OK without it.
        intent.putExtra("extra_upload_success", true);
        attachedActivity.setResult(Activity.RESULT_OK, intent);
        attachedActivity.finish();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
