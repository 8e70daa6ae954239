/*
 * Shows a live room's treasure boxes and, on the user side, its welfare activities, acting as the
 * view for the LiveActivePresenter created in initData. Room info arriving over EventBus gives the
 * box layout its anchor and room ids and has the presenter act on that room. Box results come back
 * through showBoxResult, which queues each reward JSON in pendingRewards and plays them as
 * JavaScript animations in a full-screen web dialog once its page has loaded. Welfare clicks open
 * a half-screen web dialog whose bridge posts coin and package refresh events for the gift panel,
 * and package events either open a recharge prompt or refresh the gift panel's package.
 */
package com.lormedex.social.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.common.jsbridge.JsBridgeCallback;
import com.lormedex.feizao.live.contract.LiveBoxContract;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshBalanceEvent;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshPackageEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.http.WelfareBox;
import com.lormedex.feizao.live.ui.SocialLiveActiveLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAnchorsActivity;
import com.lormedex.social.presenter.LiveActivePresenter;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import tv.zenlemex.core.log.LogUtils;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播间活动
 */

public class LiveActiveFragment extends BaseFragment implements LiveBoxContract.LiveBoxView {

    /**
     * Argument keys written by newInstance and read back in onCreate, so both flags stay fixed for
     * the fragment's life.
     */
    private static final String EXTRA_USER_SIDE = "extra_user_side";
    private static final String EXTRA_IS_SOCIAL_AUDIO = "extra_is_social_audio";
    LiveBoxLayout liveBoxLayout;
    SocialLiveActiveLayout welfareLayout;


    private LiveBoxContract.LiveBoxPresenter presenter;
    private boolean userSide;
    private boolean socialAudio;
    private WelfareBox welfareBox;

    //等待弹框展示的奖励队列
    protected ConcurrentLinkedQueue<JSONObject> pendingRewards = new ConcurrentLinkedQueue<>();

    public static LiveActiveFragment newInstance(boolean userSide, boolean socialAudio) {
        LiveActiveFragment liveBoxFragment = new LiveActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_USER_SIDE, userSide);
        bundle.putBoolean(EXTRA_IS_SOCIAL_AUDIO, socialAudio);
        liveBoxFragment.setArguments(bundle);
        return liveBoxFragment;
    }

    @Override
    protected int getLayoutId() {
        // socialAudio is read from the arguments in onCreate, so this choice is only correct once
        // onCreate has run; audio rooms get their own layout.
        return socialAudio ? R.layout.fragment_social_live_audio_active : R.layout.fragment_live_active;
    }

    @Override
    protected void initViews() {
        liveBoxLayout = rootView.findViewById(R.id.live_box_layout);
        welfareLayout = rootView.findViewById(R.id.welfare_layout);

        //非用户端不显示福利
        if (!userSide) {
            // Anchor-side instances hide the welfare row; showActivities still fills it there, but
            // it stays out of view.
            welfareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        welfareLayout.setOnWelfareClickListener(this::onWelfareClick);
    }

    private void onWelfareClick(String url, int activityId) {
        showHalfDialog(url, activityId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setPresenter both stores and starts the presenter, so the presenter starts as soon as
        // data setup runs.
        setPresenter(new LiveActivePresenter(this));
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // The box layout is released on every stop and again in onDestroyView, so release must
        // tolerate being called more than once.
        liveBoxLayout.release();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the arguments are read and is undone in onDestroy; from here
        // the room-info and package subscribers receive events.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        userSide = arguments.getBoolean(EXTRA_USER_SIDE);
        socialAudio = arguments.getBoolean(EXTRA_IS_SOCIAL_AUDIO);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        liveBoxLayout.release();
        super.onDestroyView();
    }

    ////////////////////////////////////////////////////////////////////////////////


    @Override
    public void showBoxes(List<LiveBoxBean> boxBeans) {
        // A fresh list replaces everything shown, whereas showBoxHistory appends to what is
        // already there.
        liveBoxLayout.clearBoxes();
        liveBoxLayout.addBoxes(boxBeans);
    }

    @SuppressWarnings("unused")
    @Override
    public void showBoxHistory(List<LiveBoxBean> history) {
        liveBoxLayout.addBoxes(history);
    }

    @SuppressWarnings("unused")
    @Override
    public void showBoxRewards(List<LiveBoxBean> boxRewards) {
        liveBoxLayout.addBoxRewards(boxRewards);
    }

    @Override
    public void showBoxResult(JSONObject jsonObject) {
        LogUtils.debug(tag, "onNewRewards ---- ", true);
        // The reward is queued before the dialog is touched, so whichever path runs next finds it:
        // the immediate drain or the page-loaded callback.
        pendingRewards.offer(jsonObject);
        showFullDialog(jsonObject.optString("boxOpenUrl"));
    }

    @Override
    public void showActivities(LiveRoomActivities liveRoomActivities) {
        // Clearing comes first, so a null result or a null activity list leaves the row empty
        // instead of showing stale activities.
        welfareLayout.clearActivities();
        if (liveRoomActivities == null || liveRoomActivities.activityLists == null) return;
        welfareLayout.setActivities(liveRoomActivities.activityLists);

    }

    @Override
    public void showActivityPair(OnActivityPairInfo onActivityPairInfo) {

    }

    @Override
    public void setPresenter(LiveBoxContract.LiveBoxPresenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomInfoEvent event) {
        // Each event carries a user/anchor flag, and an instance reacts only to events for its own
        // side, so user-side and anchor-side fragments each act on their own room info.
        if (event.isUser() != userSide) {
            return;
        }
        liveBoxLayout.setAnchorAndRoomId(event.getInfo().moderatorHost.id, event.getInfo().id);
        liveBoxLayout.setOnGetBoxPackageGiftListener(LiveActiveFragment::onGetBoxPackageGift);
        // Both box calls receive the same room id, taken from the event.
        presenter.openBox(event.getInfo().id);
        presenter.closeBox(event.getInfo().id);

    }

    private static void onGetBoxPackageGift() {
    }


    /**
     * 是否屏蔽弹窗
     */
    private boolean suppressPopups = false;

    @SuppressWarnings("all")
    private void showFullDialog(String url) {
        // While popups are suppressed, each arriving reward is dropped together with any still
        // waiting, so rewards queued before suppression never play later.
        if (suppressPopups) {
            pendingRewards.clear();
            return;
        }
        try {
            Logger.d("准备炸房", new Object[0]);
            // There are three cases. If there is no dialog or it is hidden, a new dialog is
            // created and shown, and the code waits for its page. If the dialog is shown and its
            // page has finished, the queue plays at once. If the dialog is shown but still
            // loading, nothing happens here, and the reward waits for that dialog's page-loaded
            // callback.
            if (fullWebViewDialog == null || !fullWebViewDialog.isShown()) {
                Logger.d("空的Dialog 或者Dialog 未展示", new Object[0]);
                fullWebViewDialog = LiveFullWebViewDialog.newInstance(url, -1);
                fullWebViewDialog.show(getChildFragmentManager(), "LiveFullUrlDialog");
                // The callback is attached after show; it is where queued rewards are drained once
                // the page finishes loading.
                fullWebViewDialog.setWebViewCallback(new LiveActiveJsBridge() {
                    @Override
                    public void onPageLoaded(boolean isSuccess, String url, String urlTitle) {
                        // An empty queue at load time leaves nothing to animate, so the dialog is
                        // closed instead of staying over the room.
                        if (pendingRewards.isEmpty()) {//没有等待展示的内容时，关闭弹层
                            fullWebViewDialog.dismiss();
                        } else {//逐个播放动画
                            // Queued rewards go to the page's showWebviewAnimation in arrival
                            // order; for example, two results offered while loading produce two
                            // calls in that order.
                            while (!pendingRewards.isEmpty()) {
                                fullWebViewDialog.callJavascript("javascript:showWebviewAnimation(" + toJsStringLiteral(pendingRewards.poll()) + ")");
                            }
                        }
                    }
                });
            } else if (fullWebViewDialog.isShown() && fullWebViewDialog.isLoadFinished()) {
                while (!pendingRewards.isEmpty()) {
                    fullWebViewDialog.callJavascript("javascript:showWebviewAnimation(" + toJsStringLiteral(pendingRewards.poll()) + ")");
                }
            }
        } catch (Exception e) {
            // If showing throws, the URL goes to the shared LiveFullDialogQueue as a task of type
            // 2, added only when the queue does not already report an equal task.
            LiveDialogShowTask liveDialogShowTask = new LiveDialogShowTask(2, url);
            if (!LiveFullDialogQueue.INSTANCE.contains(liveDialogShowTask)) {
                LiveFullDialogQueue.INSTANCE.push(liveDialogShowTask);
            }
        }
    }

    /**
     * Turning suppression off does not bring back rewards dropped while it was on.
     */
    public void setSuppressPopups(boolean enable) {
        suppressPopups = enable;
    }

    private static String toJsStringLiteral(Object value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Kept across calls so later rewards reuse the dialog while it is showing and loaded.
     */
    LiveFullWebViewDialog fullWebViewDialog;

    private LiveHalfWebViewDialog halfWebViewDialog;

    @SuppressWarnings("all")
    private void showHalfDialog(String url, int positon) {
        // The half dialog opens in portrait only when hosted by SocialLiveAnchorsActivity; any
        // other host gets false.
        boolean isPortrait = getActivity() instanceof SocialLiveAnchorsActivity;
        // A dialog that is already showing is left alone, so repeated welfare clicks do not stack
        // dialogs.
        if (halfWebViewDialog != null && halfWebViewDialog.isShowing2()) {
            return;
        }
        halfWebViewDialog = LiveHalfWebViewDialog.newInstance(url, isPortrait, positon);
        // Showing after the FragmentManager has saved state would throw, so in that case the new
        // dialog is created but neither shown nor given a bridge.
        if (!getChildFragmentManager().isStateSaved()) {
            halfWebViewDialog.show(getChildFragmentManager(), "LiveActivityDialogFragment");
            halfWebViewDialog.setJsCallback(new LiveActiveJsBridge());
        }
    }

    /**********
     * 以下为背包 礼物 充值 相关代码
     *********/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.PackageEvent event) {
        // A recharged event opens the recharge prompt instead of refreshing the package.
        if (event.recharged) {
            showRechargeDialog();
            return;
        }
        EventBus.getDefault().post(new GiftPanelRefreshPackageEvent());
    }

    private void showRechargeDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                OperationHelper.build().onOldEvent("rechargeInNotSufficientFundsBox");
                String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=room");
                // Landscape is chosen when the host activity's class name ends in
                // LiveCameraStreamActivity.
                boolean isLandscape = attachedActivity.getLocalClassName().endsWith("LiveCameraStreamActivity");
                UrlActivity.start(attachedActivity, url, isLandscape, 513, null, false, false, 8);
            }
        };
        DialogUtils.showAlertDialog(attachedActivity, AndroidUtils.getString(R.string.live_blance_lack_tip_for_gift), R.string.recharge, R.string.cancel, listener, null);
    }

    /**
     * Bridge given to both web dialogs; it turns page callbacks into EventBus posts so the gift
     * panel refreshes its balance or package.
     */
    class LiveActiveJsBridge extends JsBridgeCallback {

        @Override
        public void onCoinChanged(int bean) {
            Logger.d((Object) ("onCoinChanged : " + bean));
            // The new balance is the cached coin count minus the amount spent; for example, coin
            // "500" and bean 120 post "380". Long.parseLong throws NumberFormatException if the
            // cached value is not a decimal number.
            long myCoinBalance = Long.parseLong(UserInfoConfig.getInstance().coin) - bean;
            EventBus.getDefault().post(new GiftPanelRefreshBalanceEvent(myCoinBalance + ""));
        }

        @Override
        public void refreshPackage(int isSuccess) {
            Logger.d("直播间准备刷新背包了", new Object[0]);
            EventBus.getDefault().post(new GiftPanelRefreshPackageEvent());
        }

        @Override
        public void refreshCoin(@NonNull String balance) {
            Logger.d((Object) ("refreshCoin : " + balance));
            EventBus.getDefault().post(new GiftPanelRefreshBalanceEvent(balance));
        }

        @Override
        public void onPageLoaded(boolean isSuccess, String url, String urlTitle) {
            if (url.contains("rechargeApp")) {
                // On a recharge page that is neither the Apple Pay variant nor titled 充值, the half
                // dialog switches to its recharge fragment, using the dialog most recently created
                // in showHalfDialog.
                if (!url.contains("UseApplePay") && !urlTitle.equals("充值")) {
                    halfWebViewDialog.showRechargeFragment();
                }

            }
        }

        @Override
        public void onRechargeFinished(int cashOrCoin) {
            // Only a value of 2 triggers a package refresh, through refreshPackage(-1); any other
            // value does nothing.
            if (cashOrCoin == 2) {
                refreshPackage(-1);
            }
        }
    }
}
