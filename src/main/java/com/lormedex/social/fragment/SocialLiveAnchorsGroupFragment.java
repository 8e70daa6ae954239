/*
 * Waiting-list screen for linking anchors, with a room-info child and a camera-info child added
 * into fixed containers. Its behaviour splits on isHost. The host sees an avatar and a waiting
 * count, and the apply area opens a bottom sheet listing waiting anchors. A non-host sees a cut
 * icon, and the apply area asks for confirmation before going offline. Loads from the presenter
 * update the count and the first anchor's avatar, and accepting an anchor removes that anchor from
 * the sheet's list. Confirmation dialogs route the user's choice back to presenter calls.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.http.WaitingAnchor;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.social.R;
import com.lormedex.social.contract.WaitingAnchorContract;
import com.lormedex.social.presenter.SocialLiveAnchorsGroupPresenter;
import com.lormedex.social.ui.SocialLiveWaitingBottomSheetFragment;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.util.List;

import kotlin.Unit;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

/**
 * 等待的连线主播列表
 */
public class SocialLiveAnchorsGroupFragment extends BaseSocialLiveUserFragment implements WaitingAnchorContract.WaitingAnchorPresenter {


    /**
     * 当前主播图像
     */
    public CornerImageView avatarView;

    public TextView linkText;

    public ImageView applyIcon;

    public ViewGroup applyContainer;

    /**
     * Read from "extra_host" in onCreate. A missing key gives false, which selects the non-host
     * layout.
     */
    protected boolean isHost;
    private WaitingAnchorContract.WaitingAnchorView presenter;
    private SocialLiveWaitingBottomSheetFragment waitingSheet;

    //  当前直播间id
    private String roomId;
    /**
     * Built lazily in onWaitingAccepted, reused on later calls, and dismissed by
     * onWaitingRejected.
     */
    private CommonDialog dialog;

    public static SocialLiveAnchorsGroupFragment newInstance(Bundle bundle) {
        SocialLiveAnchorsGroupFragment fragment = new SocialLiveAnchorsGroupFragment();
        // The arguments get a copy of the caller's bundle mappings, so later changes to that
        // bundle do not reach this fragment.
        fragment.setArguments(new Bundle(bundle));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isHost = bundle.getBoolean("extra_host");
        roomId = bundle.getString("EXTRA_RID");

        // The presenter is created in onCreate, before initData calls presenter.updateWaitingInfo();
        // setPresenter must already have run by then.
        new SocialLiveAnchorsGroupPresenter(this, roomId, isHost);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter.updateWaitingInfo();
    }

    @Override
    protected void initViews() {
        avatarView = (CornerImageView) rootView.findViewById(R.id.iv_avatar);
        linkText = (TextView) rootView.findViewById(R.id.tv_i_want_link);
        applyIcon = (ImageView) rootView.findViewById(R.id.iv_apply);
        applyContainer = (ViewGroup) rootView.findViewById(R.id.ll_apply);

        // The children are added before the role-specific views are set.
        addChildFragments();

        // The non-host layout hides the avatar and shows the cut icon with the disconnect text.
        if (!isHost) {
            applyIcon.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            applyIcon.setImageResource(R.drawable.icon_live_cut);
            linkText.setText(R.string.disconnect_call);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            applyIcon.setVisibility(View.GONE);
            // The host starts with the count text formatted for 0.
            onWaitingAnchorSelected(0);
        }
    }

    /**
     * 添加直播间信息和摄像头信息两个子fragment
     */
    private void addChildFragments() {
        // Checking the container first keeps restored children from being added a second time
        // after recreation.
        if (null == getChildFragmentManager().findFragmentById(R.id.fl_room_info)) {
            Fragment roomInfoFragment = createRoomInfoFragment(roomId, isHost);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_room_info, roomInfoFragment)
                    .commit();
        }

        if (null == getChildFragmentManager().findFragmentById(R.id.fl_camera_info)) {
            Fragment cameraInfoFragment = createCameraInfoFragment(roomId, isHost);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_camera_info, cameraInfoFragment)
                    .commit();
        }
    }

    /**
     * Protected factory so that a subclass can supply a different camera-info child.
     */
    protected Fragment createCameraInfoFragment(String roomId, boolean isHost) {
        return SocialLiveCameraInfoFragment.newInstance(roomId, isHost, false);
    }

    protected Fragment createRoomInfoFragment(String roomId, boolean isHost) {
        return SocialLiveRoomInfoFragment.newInstance(roomId, true, isHost, false, null, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_anchors_group;
    }

    @Override
    protected void initListener() {
        applyContainer.setOnClickListener(this::onContainerClick);
    }

    private void onContainerClick(View v) {
        onApplyClicked();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setPresenter(WaitingAnchorContract.WaitingAnchorView s) {
        this.presenter = s;
    }

    /**
     * The same apply click opens the waiting list for the host and the offline dialog for anyone
     * else.
     */
    public void onApplyClicked() {
        if (isHost) {
            startWaitingList();
        } else {
            showOfflineDialog();
        }
    }

    /**
     * 下线主播弹窗
     */
    private void showOfflineDialog() {
        // SocialLiveConfig.sCloseConnMsg is used when non-empty, and the string resource
        // otherwise.
        String message = TextUtils.isEmpty(SocialLiveConfig.sCloseConnMsg) ?
                AndroidUtils.getString(R.string.anchor_offline_lint) : SocialLiveConfig.sCloseConnMsg;
        new CommonDialog.Builder(attachedActivity)
                .setMessage(message)
                .setNegativeText(AndroidUtils.getString(R.string.stay))
                .setPositiveText(AndroidUtils.getString(R.string.offline))
                .setPositiveListener(this::onOfflineConfirmed)
                .build().show();
    }

    /**
     * 确认下线后
     */
    private void onOfflineConfirmed(View v) {
        presenter.refreshWaitingList();
    }

    /**
     * 主播退出直播间确认弹窗
     */
    @Override
    public void loadWaitingPage() {
        // Leave-room confirmation: the configured text is used when non-empty, and confirming
        // calls onWaitingClosed.
        String message = TextUtils.isEmpty(SocialLiveConfig.sLeaveRoomMsg) ?
                AndroidUtils.getString(R.string.anchor_logout_lint) : SocialLiveConfig.sLeaveRoomMsg;
        new CommonDialog.Builder(attachedActivity)
                .setMessage(message)
                .setNegativeText(AndroidUtils.getString(R.string.stay))
                .setPositiveText(AndroidUtils.getString(R.string.exit_room))
                .setPositiveListener(this::onExitConfirmed)
                .build().show();
    }

    /**
     * 主播退出
     */
    private void onExitConfirmed(View v) {
        presenter.onWaitingClosed();
    }

    @Override
    public void refreshWaiting() {
        // Host variant of the exit dialog, which also ends in onWaitingClosed on confirm.
        new CommonDialog.Builder(attachedActivity)
                .setMessage(AndroidUtils.getString(R.string.host_logout_lint))
                .setNegativeText(AndroidUtils.getString(R.string.host_stay))
                .setPositiveText(AndroidUtils.getString(R.string.host_offline))
                .setPositiveListener(this::onHostExitConfirmed)
                .build().show();
    }

    private void onHostExitConfirmed(View v) {
        presenter.onWaitingClosed();
    }

    @Override
    public void onWaitingAccepted() {
        // Built once, so repeated accepts show the same dialog instance.
        if (null == dialog) {
            dialog = new CommonDialog.Builder(attachedActivity)
                    .setTitle(AndroidUtils.getString(R.string.end_pk_hint))
                    .setNegativeText(AndroidUtils.getString(R.string.end_pk))
                    .setNegativeListener(this::onEndPkConfirmed)
                    .build();
        }
        dialog.show();
    }

    private void onEndPkConfirmed(View v) {
        // The dialog's negative button clears the waiting anchors through the presenter.
        presenter.clearWaitingAnchors();
    }

    @Override
    public void onWaitingRejected() {
        // dialog is null if onWaitingAccepted never ran, and then nothing is dismissed.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onWaitingAnchorSelected(int count) {
        // Formats the count into the waiting text, for example 3 for three anchors.
        linkText.setText(AndroidUtils.getFormattedString(R.string.wating_count, count));
    }

    /**
     * 显示申请等待列表
     */
    @Override
    public void startWaitingList() {
        // A rapid second tap is ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // Without a network connection, a toast is shown and nothing is loaded.
        if (!NetworkUtils.isNetworkAvailable(AndroidUtils.getContext())) {
            AndroidUtils.showToastRes(R.string.net_err_not_force);
            return;
        }

        // With an empty list the load runs with refresh false. It then only updates the count and
        // avatar and never touches waitingSheet, which may still be null here.
        if (presenter.isWaitingListEmpty()) {
            AndroidUtils.showToastRes(R.string.no_user_waiting);
            loadWaitingAnchors(false);
            return;
        }

        // The sheet and its agree block are created once and reused on later opens.
        if (null == waitingSheet) {
            waitingSheet = SocialLiveWaitingBottomSheetFragment.newInstance(true);

            //点击连接
            waitingSheet.setAgreeBlock(this::acceptWaitingAnchor);
        }

        //防止重复显示
        if (waitingSheet.isShowing()) {
            return;
        }

        // The sheet is shown through the child fragment manager with no tag.
        waitingSheet.show(getChildFragmentManager(), null);

        // When the sheet finishes inflating, it reloads with refresh true, which fills its list.
        waitingSheet.setFinishInflateBlock(this::refreshWaitingAnchors);
    }

    /**
     * The Unit return type lets this method serve as the sheet's Kotlin block, and the value
     * returned is always null.
     */
    private Unit acceptWaitingAnchor(WaitingAnchor anchor) {
        if (Utils.isFastDoubleClick()) {
            return null;
        }
        // On success the accepted anchor is removed from the sheet's list, which is then redrawn.
        // If getDatas returns null, nothing changes.
        presenter.applyWaitingAnchor(anchor)
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse) {
                        List<WaitingAnchor> datas = waitingSheet.getDatas();
                        if (null != datas) {
                            datas.remove(anchor);
                            waitingSheet.notifyDataSetChanged();
                        }
                    }
                });
        return null;
    }

    private Unit refreshWaitingAnchors() {
        loadWaitingAnchors(true);
        return null;
    }

    /**
     * refresh is true only when called from the sheet's inflate block, the one case where
     * waitingSheet is known to exist.
     */
    private void loadWaitingAnchors(boolean refresh) {
        presenter.loadWaitingAnchors()
                .subscribe(new ApiObserver<List<WaitingAnchor>>() {
                    @Override
                    public void onSuccess(List<WaitingAnchor> waitingAnchors) {
                        if (refresh) waitingSheet.setDatas(waitingAnchors);
                        // An empty result resets the count to zero and the avatar to the default.
                        if (waitingAnchors.size() > 0) {
                            //  设置等待界面的等待人数和第一个等待人照片
                            onWaitingMessage(waitingAnchors.get(0).headPic);
                            // The count equals the list size. For example, three anchors show a
                            // count of 3 with the first anchor's headPic.
                            onWaitingAnchorSelected(waitingAnchors.size());
                        } else {
                            avatarView.setImageResource(R.drawable.bg_user_default);
                            onWaitingAnchorSelected(0);
                        }
                    }
                });
    }

    @Override
    public void onWaitingMessage(String headPic) {
        // bg_user_default is passed for both drawable arguments of the circular image load.
        ImageLoaderManager.getInstance().displayCircleResized(attachedActivity,
                avatarView, headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
    }

    @Override
    public void setWaitingLoading(boolean nextFormatting) {

    }
}
