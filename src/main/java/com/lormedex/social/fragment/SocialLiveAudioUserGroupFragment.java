/*
 * Shows the audience-side seat group of an audio room and hosts a PK child fragment. Seat taps
 * either jump to the anchors screen or open a join/lock action sheet. Joining goes through a
 * runtime RECORD_AUDIO request, and the chosen seat reaches the presenter only when the grant and
 * the device check both pass. Lock requests are posted as an EventBus LockEvent instead of going
 * through the presenter. createPresenter must run before any seat is joined, because it is the
 * only place presenter4 is assigned.
 */
package com.lormedex.social.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lormedex.feizao.live.model.event.LockEvent;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAudioAnchorsActivity;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;
import com.lormedex.social.contract.LevelSelectContract;
import com.lormedex.social.presenter.SocialLiveAudioUserGroupPresenter;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

public class SocialLiveAudioUserGroupFragment extends SocialLiveUserGroupFragment implements LevelSelectContract.LevelSelectPresenter {

    /**
     * Typed reference to the same presenter passed to setPresenter, kept so setSelectedLevel can
     * be called on it without a cast.
     */
    private SocialLiveAudioUserGroupPresenter presenter4;
    private SocialLivePKFragment pkFragment;

    public static SocialLiveAudioUserGroupFragment newInstance(Bundle bundle) {
        SocialLiveAudioUserGroupFragment fragment = new SocialLiveAudioUserGroupFragment();
        // Copying the arguments gives this fragment its own Bundle, so later top-level puts on the
        // caller's bundle do not reach it.
        fragment.setArguments(new Bundle(bundle));
        return fragment;
    }

    @Override
    protected void createPresenter() {
        SocialLiveAudioUserGroupPresenter presenter = new SocialLiveAudioUserGroupPresenter(this, rid, true);
        setPresenter(presenter);
        presenter4 = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_audio_user_group;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The want-link entry from the base layout is always hidden in this fragment.
        wantLinkLayout.setVisibility(View.GONE);

        initPkFragment();
    }

    private void initPkFragment() {
        // After recreation the child manager may already hold the PK fragment, and reusing it
        // stops a second one being added to the same container.
        pkFragment = (SocialLivePKFragment) getChildFragmentManager().findFragmentById(R.id.container_pk);
        if (null == pkFragment) {
            pkFragment = SocialLivePKFragment.newInstance(true);
            FragmentUtils.addFragment(getChildFragmentManager(), pkFragment, R.id.container_pk);
        }

    }

    @Override
    protected Fragment createCameraInfoFragment(String cid) {
        return SocialLiveAudioInfoFragment.newInstance2(cid, false, true);
    }

    @Override
    protected Fragment createRoomInfoFragment(String cid, String rid, int roomManager) {
        return SocialLiveAudioRoomInfoFragment.newInstance3(cid, false, false, true, rid, roomManager);
    }

    @Override
    protected void showGuideDialog() {
    }

    @Override
    public void onWaitingSelected(int position) {
        // Websocket handling is switched off and the layer refreshed before the anchors activity
        // opens for this room and seat position. The cast requires the host to be a
        // SocialLiveAudioUserActivity.
        LiveWebSocketManager.getInstance().setEnabled(false);
        ((SocialLiveAudioUserActivity) attachedActivity).refreshLayer();

        SocialLiveAudioAnchorsActivity.startAudioAnchors(attachedActivity, rid, position, false, false);
    }

    @Override
    public void onPkStarted() {
    }

    @Override
    public void onCameraAudioReady() {
    }

    @Override
    public void onLoadFailed() {
    }

    /*********************/
    // 麦位点击，显示加入 / 锁麦操作弹层
    /*********************/

    @Override
    public void onWaitingRemoved(int position) {
        // Offers join and lock for the tapped seat position. Dismissing the sheet with back or an
        // outside touch does nothing.
        new ActionSheetDialog(attachedActivity)
                .build()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.join), ActionSheetDialog.SheetItemColor.BLACK, (i) -> {
                    // The sheet item index is dropped; only the seat position is passed on.
                    onJoinSelected(position, i);
                })
                .addSheetItem(getString(R.string.social_audio_lock_btn), ActionSheetDialog.SheetItemColor.BLACK, (i) -> {
                    postLockEvent(position, i);
                })
                .show();
    }

    // 加入房间 指定麦位
    private void onJoinSelected(int position, int i) {
        // Joining reuses the permission flow of onLevelChanged, with the seat position as the
        // level.
        onLevelChanged(position);
    }

    // 锁住座位
    private static void postLockEvent(int position, int i) {
        // Posted on the default EventBus with the seat position and a false flag; whatever
        // subscribes to LockEvent does the handling.
        EventBus.getDefault().post(new LockEvent(position, false));
    }

    /*********************/
    // 申请录音权限后加入指定麦位
    /*********************/

    @Override
    public void onLevelChanged(int level) {
        // Requests RECORD_AUDIO at runtime; the captured level reaches the presenter only on the
        // granted path.
        AndPermission.with(attachedActivity)
                .runtime().permission(android.Manifest.permission.RECORD_AUDIO)
                .onGranted((expand) -> {
                    onPermissionGranted(level, expand);
                })
                .onDenied((deny) -> {
                    onPermissionsDenied(deny);
                })
                .rationale((context, permissions, executor) -> {
                    executeRationale(context, permissions, executor);
                }).start();
    }

    private void onPermissionGranted(int level, List exp) {
        // A device-level check follows the grant. If DeviceUtils.canRecordAudio fails, the user
        // sees the same dialog as for a denial.
        if (DeviceUtils.canRecordAudio()) {
            presenter4.setSelectedLevel(level);
        } else {
            showNeedAudioPermissionDialog();
        }
    }

    private void onPermissionsDenied(List deny) {
        showNeedAudioPermissionDialog();
    }

    private static void executeRationale(Context context, List permissions, RequestExecutor executor) {
        // Resumes the request at once, without showing any explanation first.
        executor.execute();
    }

    @Override
    public void showLevelMessage(int msgResId) {
        // msgResId is a string resource id and is shown as a toast.
        AndroidUtils.showToastRes(msgResId);
    }

    private void showNeedAudioPermissionDialog() {
        // A cancelable, message-only dialog; nothing runs after it closes.
        CommonDialog.Builder builder = new CommonDialog.Builder(attachedActivity);
        builder.setMessage(R.string.social_audio_live_need_audio_permission)
                .setCancelable(true)
                .create()
                .show();
    }

}
