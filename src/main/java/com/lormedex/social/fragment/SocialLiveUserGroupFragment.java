package com.lormedex.social.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.common.ApkDownloader;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.event.LiveBottomMoreMessageEvent;
import com.lormedex.feizao.live.model.event.ShareLiveEvent;
import com.lormedex.feizao.live.model.event.SocialRoomPlayingEvent;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.SlideRoomHintDialog;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAnchorsActivity;
import com.lormedex.social.contract.SocialLiveUserGroupContract;
import com.lormedex.social.presenter.SocialLiveUserGroupPresenter;
import com.lormedex.social.ui.SocialLiveMenuDialog;
import com.lormedex.social.ui.SocialLiveUserMenuDialog;
import com.lormedex.social.ui.SocialLiveWaitingBottomSheetFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.SharedPrefsUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 非推流端Group
 */
public class SocialLiveUserGroupFragment extends BaseSocialLiveUserFragment implements View.OnClickListener, SocialLiveUserGroupContract.SocialLiveUserGroupPresenter2 {
    /**
     * Null until initPresenter runs createPresenter, and set only through setPresenter; every
     * click and callback below dereferences it.
     */
    protected SocialLiveUserGroupContract.SocialLiveUserGroupView presenter;

    public CornerImageView wantLinkImage;
    public TextView wantLinkText;
    public TextView noPlayingText;
    public LinearLayout wantLinkLayout;
    /**
     * Created lazily by refreshGameList. cancelWaiting and onDestroy set it back to null, while
     * startWaiting only dismisses it and keeps the instance for reuse.
     */
    private SocialLiveWaitingBottomSheetFragment waitingFragment;

    /**
     * 房间号，上一个房间号
     */
    public static SocialLiveUserGroupFragment newInstance(String rid, String lastRid, int socialType) {
        SocialLiveUserGroupFragment fragment = new SocialLiveUserGroupFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putString("EXTRA_LAST_RID", lastRid);
        bundle.putInt("EXTRA_SOCIAL_TYPE", socialType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        createPresenter();
    }

    /**
     * Subclasses can override this to install a different presenter; whatever they pass must go
     * through setPresenter so the presenter field is filled.
     */
    protected void createPresenter() {
        setPresenter(new SocialLiveUserGroupPresenter(this, rid, true));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The presenter starts before any hint dialog is shown.
        presenter.start();
        // A missing key reads as Constants.COMMON_TRUE, so a first visit shows the slide hint.
        // After it is stored as "false", later visits go straight to showGuideDialog; the hint
        // path also calls showGuideDialog itself once it finishes.
        String isShow = SharedPrefsUtil.getString(attachedActivity, "cfg", "isShowSlideRoomHint", Constants.COMMON_TRUE);
        if (Utils.getBooleanFlag(isShow)) {
            showSlideRoomHint();
        } else {
            showGuideDialog();
        }
    }

    @Override
    protected void initViews() {
        wantLinkImage = (CornerImageView) rootView.findViewById(R.id.iv_i_want_link);
        wantLinkText = (TextView) rootView.findViewById(R.id.tv_i_want_link);
        noPlayingText = (TextView) rootView.findViewById(R.id.noPlayingTv);
        wantLinkLayout = (LinearLayout) rootView.findViewById(R.id.ll_i_want_link);
        // After the fragment is recreated, the child fragment manager has already restored these
        // children, so adding them again without this check would stack duplicates in the same
        // container.
        if (getChildFragmentManager().findFragmentById(R.id.fl_room_info) == null) {
            Fragment fragment = createRoomInfoFragment(rid, lastRid, socialType);
            getChildFragmentManager().beginTransaction().add(R.id.fl_room_info, fragment).commit();
        }
        if (getChildFragmentManager().findFragmentById(R.id.fl_camera_info) == null) {
            Fragment fragment = createCameraInfoFragment(rid);
            getChildFragmentManager().beginTransaction().add(R.id.fl_camera_info, fragment).commit();
        }
    }

    protected Fragment createCameraInfoFragment(String rid) {
        return SocialLiveCameraInfoFragment.newInstance(rid, false, true);
    }

    protected Fragment createRoomInfoFragment(String rid, String lastRid, int socialType) {
        return SocialLiveRoomInfoFragment.newInstance(rid, false, false, true, lastRid, socialType);
    }

    @Override
    protected void initListener() {
        // Only the link layout gets this listener, so onClick reacts to that id alone.
        wantLinkLayout.setOnClickListener(this);
    }

    @Override
    public void setPresenter(SocialLiveUserGroupContract.SocialLiveUserGroupView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_i_want_link) {// 申请连麦
            // Tapping the link entry only passes -1 to the presenter; any visible result arrives
            // later through the view callbacks.
            presenter.setWaitingCount(-1);
        }
    }

    @Override
    public void onRoomNameUpdated(final String authUrl) {
        // Only the positive button has a listener; it opens authUrl in UrlActivity.
        new CommonDialog.Builder(attachedActivity).setTitle(getResources().getString(R.string.live_multi_anchor_auth))
                .setGravity(Gravity.CENTER).setNegativeText(R.string.cancel)
                .setPositiveText(R.string.to_author)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlActivity.start(attachedActivity, authUrl, false);
                    }
                })
                .build().show();
    }

    @Override
    public void onInviteReceived(String content) {
        Dialog dialog = DialogUtils.createMessageDialog(attachedActivity, content);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void loadWaitingList() {
        // In APPLY mode the entry shows a fixed icon and text. In any other mode it loads an image
        // from presenter.getRoomId() and shows presenter.getAnchorId() as its label.
        if (presenter.getWaitingMode() == SocialLiveUserGroupContract.WaitingMode.APPLY) {
            wantLinkImage.setImageResource(R.drawable.icon_live_link);
            wantLinkText.setText(R.string.live_multi_apply_link);
        } else {
            String url = presenter.getRoomId();
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_user_default);
            Glide.with(attachedActivity)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            wantLinkImage.setImageResource(R.drawable.bg_user_default);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            // Returning false lets Glide put the loaded drawable into
                            // wantLinkImage as usual.
                            return false;
                        }
                    })
                    .into(wantLinkImage);
            wantLinkText.setText(presenter.getAnchorId());
        }
    }

    @Override
    public void stopWaiting() {
        // Only refreshes a sheet that already exists; unlike refreshGameList, it never creates or
        // shows one.
        if (null != waitingFragment) {
            waitingFragment.setDatas(presenter.getWaitingAnchors());
        }
    }

    @Override
    public void refreshGameList() {
        // The connect block is bound only when the sheet is created, so a reused sheet keeps its
        // original cancelWaiting binding.
        if (null == waitingFragment) {
            waitingFragment = SocialLiveWaitingBottomSheetFragment.newInstance(false);
            waitingFragment.setConnectBlock(this::cancelWaiting);
        }
        waitingFragment.setDatas(presenter.getWaitingAnchors());
        // The data is refreshed above even when the sheet is already visible; only the second show
        // call is skipped.
        if (waitingFragment.isShowing()) {
            return;
        }
        waitingFragment.show(getChildFragmentManager(), null);
    }

    /**
     * Returns Unit because the connect block is a Kotlin function type. The progress call happens
     * before the dismiss, and clearing the field makes the next refreshGameList build a fresh
     * sheet.
     */
    private Unit cancelWaiting() {
        presenter.showWaitingProgress();
        waitingFragment.dismiss();
        waitingFragment = null;
        return null;
    }

    @Override
    public void startWaiting() {
        // Dismisses without clearing the field, so a later refreshGameList reuses this instance
        // and shows it again.
        if (waitingFragment != null) {
            waitingFragment.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waitingFragment = null;
    }

    @Override
    public void onPkStarted() {
        // Asks for camera and microphone together at runtime. A grant goes to onPermissionsGranted
        // and a denial to onPermissionsDenied; the rationale step continues the request at once,
        // with no explanation UI.
        AndPermission.with(attachedActivity)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .onGranted(this::onPermissionsGranted)
                .onDenied(this::onPermissionsDenied)
                .rationale(SocialLiveUserGroupFragment::executeRationale)
                .start();
    }

    private void onPermissionsGranted(List<String> permissions) {
        // Both permissions must appear in the granted list; if only one is there, nothing happens.
        // Even with both granted, the camera must also pass DeviceUtils.canUseCamera, otherwise
        // the permission dialog is shown.
        if (permissions.contains(Manifest.permission.CAMERA)
                && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            if (DeviceUtils.canUseCamera()) {
                onCameraAudioReady();
            } else {
                showCameraAudioPermissionDialog();
            }
        }
    }

    /**
     * Hook for subclasses. Here the request to link goes to the host.
     */
    protected void onCameraAudioReady() {
        presenter.refreshWaitingList();
    }

    private void onPermissionsDenied(List<String> permissions) {
        showCameraAudioPermissionDialog();
    }

    private static void executeRationale(Context context, List<String> permissions, RequestExecutor executor) {
        // Continues the permission request immediately, without showing a rationale to the user.
        executor.execute();
    }

    /**
     * Built on first need and reused afterwards; the isShowing check stops repeated denials or
     * camera failures from stacking copies of the same dialog.
     */
    private CommonDialog cameraAudioDialog;

    private void showCameraAudioPermissionDialog() {
        if (cameraAudioDialog == null) {
            cameraAudioDialog = new CommonDialog.Builder(attachedActivity)
                    .setMessage(R.string.social_live_need_camera_audio_permission)
                    .setCancelable(true)
                    .build();
        }
        if (!cameraAudioDialog.isShowing()) {
            cameraAudioDialog.show();
        }
    }

    @Override
    public void onPkEnded() {
        AndroidUtils.showToastRes(R.string.apply_success_tip);
    }

    @Override
    public void onWaitingRemoved(int pos) {

    }

    @Override
    public void onWaitingSelected(int pos) {
        // The web-socket manager is disabled before this activity finishes and the anchors
        // activity starts with the same rid and the chosen pos. finish() only schedules the close,
        // so attachedActivity can still serve as the launch context.
        LiveWebSocketManager.getInstance().setEnabled(false);
        attachedActivity.finish();
        SocialLiveAnchorsActivity.startAnchors(attachedActivity, rid, pos, false, false);
    }

    @Override
    public void onPkInvited() {
        AndroidUtils.showToastRes(R.string.social_room_offline);
    }

    @Override
    public void onSeatChanged() {
        AndroidUtils.showToastRes(R.string.social_already_waiting);
    }

    @Override
    public void onMicOpened() {
        // An opened mic posts SocialRoomPlayingEvent(false) and shows the no-playing text;
        // onMicClosed posts true and hides it, so the two always set opposite states.
        EventBus.getDefault().post(new SocialRoomPlayingEvent(false));
        noPlayingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMicClosed() {
        EventBus.getDefault().post(new SocialRoomPlayingEvent(true));
        noPlayingText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed() {
        // onLoadFailed shows the link entry and loadAnchorList hides it.
        wantLinkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadAnchorList() {
        wantLinkLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
        AndroidUtils.showToastRes(R.string.net_err_not_force);
    }

    @Override
    public void onGamesLoaded(int position, boolean isShowIcon, List<LiveGame> games) {
        // The listener and games are set right after show(), on the same dialog instance.
        SocialLiveUserMenuDialog dialog = SocialLiveUserMenuDialog.newInstance(position, isShowIcon,
                presenter.isWaitingEnabled());
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnMenuItemClickListener(new MenuClickListener());
        dialog.setGames(games);
    }

    private class MenuClickListener implements SocialLiveMenuDialog.OnMenuItemClickListener {

        @Override
        public void onItemClick(int position) {
            // Menu positions map as follows: 1 hides the waiting progress, 0 posts
            // LiveBottomMoreMessageEvent, and -1 posts ShareLiveEvent. Any other position does
            // nothing.
            switch (position) {
                case 1:
                    presenter.hideWaitingProgress();
                    break;
                case 0:
                    EventBus.getDefault().post(new LiveBottomMoreMessageEvent());
                    break;
                case -1:
                    // 分享
                    EventBus.getDefault().post(new ShareLiveEvent());
                    break;
            }
        }
    }

    @Override
    public void onLeaveRoom() {
        // The positive button carries the cancel text and has no listener. Only the negative
        // "close" button acts, through onEffectCloseConfirmed, which calls
        // presenter.showEmptyView.
        new CommonDialog.Builder(attachedActivity)
                .setTitle(R.string.close_effect_dialog_title)
                .setMessage(R.string.close_effect_dialog_content)
                .setPositiveText(R.string.cancel)
                .setNegativeText(R.string.close_live_effect)
                .setNegativeListener(view -> onEffectCloseConfirmed(view))
                .build().show();
    }

    private void onEffectCloseConfirmed(View view) {
        presenter.showEmptyView();
    }

    @Override
    public void onJoinRoom() {
        AndroidUtils.showToastRes(R.string.already_open_effect_tips);
    }

    @Override
    public void onAudienceChanged() {
        AndroidUtils.showToastRes(R.string.already_close_effect_tips);
    }

    @Override
    public void onUserBanned(String warnMessage) {
        new CommonDialog.Builder(attachedActivity).setMessage(warnMessage)
                .setGravity(Gravity.START).setNegativeText(R.string.cancel)
                .setPositiveText(R.string.download_immediately)
                .setPositiveListener(v -> openDownloadUrl(v))
                .build().show();
    }

    private void openDownloadUrl(View v) {
        // Nothing is downloaded when socialLive.dUrl is null or empty; the dialog just closes with
        // no further action.
        if (!TextUtils.isEmpty(AppConfig.getInstance().socialLive.dUrl)) {
            new ApkDownloader(attachedActivity).download(AppConfig.getInstance().socialLive.dUrl);
        }
    }

    private void showSlideRoomHint() {
        // Once the fragment is detached, neither the slide hint nor the guide dialog is shown on
        // this visit.
        if (getActivity() == null) return;

        // In this mode the hint is skipped but still stored as "false". Otherwise the flag is
        // written only when the hint dialog is dismissed, so if it is never dismissed it shows
        // again on the next visit.
        if (AppModeUtils.isEnabled()) {
            SharedPrefsUtil.putString(attachedActivity, "cfg", "isShowSlideRoomHint", "false");
            showGuideDialog();
        } else {
            Dialog dialog = new SlideRoomHintDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedPrefsUtil.putString(attachedActivity, "cfg", "isShowSlideRoomHint", "false");
                    showGuideDialog();
                }
            });
            dialog.show();
        }
    }


    protected void showGuideDialog() {
        String showGuideDialog = SharedPrefsUtil.getString(attachedActivity, "cfg", "guide_play", Constants.COMMON_TRUE);
        // The guide shows until its dialog has been dismissed once; onGuideDismissed then stores
        // "false".
        if (!Utils.getBooleanFlag(showGuideDialog)) return;

        showDialogLayout(R.layout.dialog_guide_playing_layout, dialog -> onGuideDismissed(dialog));
    }

    private void onGuideDismissed(DialogInterface dialog) {
        SharedPrefsUtil.putString(attachedActivity, "cfg", "guide_play", "false");
    }

    /**
     * 创建dialog提示面板，点击销毁
     */
    private void showDialogLayout(int resLayout, DialogInterface.OnDismissListener listener) {
        // The inflated layout must contain R.id.main_layout, otherwise setOnClickListener throws a
        // NullPointerException. Tapping that view dismisses the dialog, and the dismissal fires
        // the listener passed in.
        final Dialog dialog = new Dialog(getActivity(), R.style.notitleDialog);
        View mContentView = LayoutInflater.from(getActivity()).inflate(resLayout, null);
        mContentView.findViewById(R.id.main_layout).setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.setOnDismissListener(listener);
        dialog.setContentView(mContentView);
        dialog.show();
    }

    /**
     * The view is unused; the method only dismisses the dialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_user_group;
    }

    /**
     * Returns the fragment itself, so observers follow the fragment's lifecycle rather than the
     * lifecycle of its view.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
