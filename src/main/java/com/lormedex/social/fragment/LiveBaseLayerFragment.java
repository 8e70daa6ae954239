/*
 * Base fragment for the live room's overlay layer. It places child fragments for the bottom
 * control, chat bar, bullet list, activity area, gift playback, gift panel and anchor into fixed
 * containers. For each child it first looks in the child FragmentManager, so restored fragments
 * are reused rather than added twice. Socket errors reported to onSocketError become toasts, chat
 * lines, or handler messages, and handleMessage3 turns the messages into a low-balance dialog.
 * That dialog opens the recharge page, whose result comes back through onActivityResult to refresh
 * the balance. Subclasses supply anchorFragment in initGroupFragment and switch features through
 * the shouldShowBottomControl, isActiveEnabled and isBarrageEnabled hooks.
 */
package com.lormedex.social.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.common.Exception.LiveException;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.websocket.SocketEventType;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.contract.LiveSocketContract;
import com.lormedex.social.presenter.LiveRTCBasePresenter;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.EventLogUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.GTValidateRequest;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播间应用层基类 (礼物图层等)
 */
public class LiveBaseLayerFragment extends BaseMvpFragment implements LiveSocketContract.LiveSocketPresenter {

    /**
     * Set through setPresenter and used for refreshBalance and loadGameList; it stays null until
     * setPresenter is called.
     */
    private LiveSocketContract.LiveSocketView presenter;

    private LiveBottomControlFragment bottomControlFragment;

    private LiveBarrageListFragment barrageListFragment;

    private LiveBarrageChatFragment barrageChatFragment;

    private LiveActiveFragment activeFragment;

    private LiveGiftPlayFragment giftPlayFragment;

    private LiveGiftBottomFragment giftBottomFragment;

    FrameLayout anchorContainer;

    /**
     * A subclass must assign this in initGroupFragment; otherwise attachAnchorFragment throws
     * LiveException.
     */
    protected BaseFragment anchorFragment;

    /**
     * Kept so a second low-balance message cannot open another dialog while this one is showing.
     */
    private Dialog balanceDialog;
    /**
     * Kept so onActivityResult can forward results to the share dialog.
     */
    private SocialShareDialog shareDialog;

    protected String roomId;
    String lastRoomId;
    int socialType;

    /**
     * Passed to the bullet list as its social type; the default is 0, and subclasses may change it
     * before initViews.
     */
    protected int sourceType = 0;

    /**
     * Handler message codes; handleMessage3 treats all four alike except for choosing the dialog
     * text.
     */
    public static final int MSG_GIFT_BALANCE_LACK = 0x1105;
    public static final int MSG_BROADCAST_BALANCE_LACK = 0x1213;
    public static final int MSG_DANMU_BALANCE_LACK = 0x1214;
    public static final int MSG_CUSTOM_BALANCE_LACK = 0x1215;
    /**
     * Request code for the recharge page; its result triggers presenter.refreshBalance.
     */
    public static final int REQUEST_RECHARGE = 513;

    @Nullable
    private SwipeBackLayout swipeBackLayout;

    /**
     * Subclasses can override this to build a different presenter for the room.
     */
    protected LiveRTCBasePresenter createPresenter(String roomId) {
        return new LiveRTCBasePresenter(this, roomId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 初始化信息记录对象
        LiveCommonInfoBean.init();
        // Uses the roomId read from arguments in initViews, so it gets a real id only if initViews
        // ran first.
        createPresenter(roomId);
    }

    @Override
    public void setPresenter(LiveSocketContract.LiveSocketView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initGroupFragment() {
        // 子类在此创建 anchorFragment
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_base;
    }

    @Override
    protected void initViews() {
        // Missing arguments leave the room ids null and socialType 0.
        roomId = getArguments().getString("EXTRA_RID");
        lastRoomId = getArguments().getString("EXTRA_LAST_RID");
        socialType = getArguments().getInt("EXTRA_SOCIAL_TYPE");
        anchorContainer = rootView.findViewById(R.id.container_anchor_list);

        //滑动返回
        swipeBackLayout = rootView.findViewById(R.id.swipebacklayout);
        // The swipe-back layout is optional; without it, swipe-back and its mode listener are
        // skipped.
        if (null != swipeBackLayout) {
            swipeBackLayout.attachToActivity(attachedActivity);
            swipeBackLayout.setScrollEnable(true);
        }
        // 底部控制条
        bottomControlFragment = (LiveBottomControlFragment) getChildFragmentManager().findFragmentById(R.id.fy_live_bottom);
        if (null == bottomControlFragment) {
            // Hook values are read only when the fragment is created here, so overrides do not
            // reach a restored instance.
            bottomControlFragment = LiveBottomControlFragment.newInstance(roomId, shouldShowBottomControl(), isBarrageEnabled());
            FragmentUtils.addFragment(getChildFragmentManager(), bottomControlFragment, R.id.fy_live_bottom);
        }

        // 聊天条
        barrageChatFragment = (LiveBarrageChatFragment) getChildFragmentManager().findFragmentById(R.id.fy_live_barrage_chat);
        if (null == barrageChatFragment) {
            barrageChatFragment = LiveBarrageChatFragment.newInstance(roomId, isBarrageEnabled());
            FragmentUtils.addFragment(getChildFragmentManager(), barrageChatFragment, R.id.fy_live_barrage_chat);
        }
        // 弹幕/广播容器
        barrageListFragment = (LiveBarrageListFragment) getChildFragmentManager().findFragmentById(R.id.fy_live_barrage);
        if (null == barrageListFragment) {
            // The list gets sourceType as its social type, not the socialType argument read above.
            barrageListFragment = LiveBarrageListFragment.newInstance(roomId, sourceType);
            FragmentUtils.addFragment(getChildFragmentManager(), barrageListFragment, R.id.fy_live_barrage);
        }
        // 活动容器
        activeFragment = (LiveActiveFragment) getChildFragmentManager().findFragmentById(R.id.fy_active);
        if (null == activeFragment) {
            activeFragment = LiveActiveFragment.newInstance(shouldShowBottomControl(), isActiveEnabled());
            FragmentUtils.addFragment(getChildFragmentManager(), activeFragment, R.id.fy_active);
        }
        // 礼物容器
        giftPlayFragment = (LiveGiftPlayFragment) getChildFragmentManager().findFragmentById(R.id.fy_live_gift);
        if (null == giftPlayFragment) {
            giftPlayFragment = LiveGiftPlayFragment.newInstance();
            FragmentUtils.addFragment(getChildFragmentManager(), giftPlayFragment, R.id.fy_live_gift);
        }

        giftBottomFragment = (LiveGiftBottomFragment) getChildFragmentManager().findFragmentById(R.id.fl_gift_view);
        if (null == giftBottomFragment) {
            // Reads the room id with an empty-string default, whereas roomId above may be null.
            giftBottomFragment = LiveGiftBottomFragment.newInstance(getArguments().getString("EXTRA_RID", ""));
            FragmentUtils.addFragment(getChildFragmentManager(), giftBottomFragment, R.id.fl_gift_view);
        }

        anchorFragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.container_anchor_list);
        if (null == anchorFragment) {
            // The subclass hook must set anchorFragment before it is attached.
            initGroupFragment();
            attachAnchorFragment();
        }
    }

    @Override
    protected void initListener() {
        //滑动返回
        if (null != swipeBackLayout) {
            // Forwards each swipe-back mode change so the activity area can suppress popups while
            // the mode is on.
            swipeBackLayout.setModeChangedLinstener(swipeBackMode -> {
                updateActiveFragment(swipeBackMode);
            });
        }
    }

    /**
     * 将滑动返回模式同步给活动容器
     */
    private void updateActiveFragment(boolean swipeBackMode){
        if(null != activeFragment){
            activeFragment.setSuppressPopups(swipeBackMode);
        }
    }

    @Override
    public boolean shouldAutoLoad() {
        Logger.i("onBackPressed...");
        if (giftBottomFragment.shouldAutoLoad()) {
            return bottomControlFragment.shouldAutoLoad();
        }
        return false;
    }

    /**
     * Defaults: bottom control shown, activity area and chat bar disabled; subclasses override
     * these.
     */
    protected boolean shouldShowBottomControl() {
        return true;
    }

    protected boolean isActiveEnabled() {
        return false;
    }

    /**
     * 是否有聊天框
     */
    protected boolean isBarrageEnabled() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login, a result code of 100 reconnects the live websocket.
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            EventLogUtils.debug(tag, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            if (resultCode == 100) {
                LiveWebSocketManager.getInstance().reconnect();
            }
        } else if (requestCode == REQUEST_RECHARGE) {
            presenter.refreshBalance();
        } else if (requestCode == 516) {
            // Request code 516 asks the bottom control to refresh its presenter.
            bottomControlFragment.refreshPresenter();
        }

        // Runs for every request code, so the share dialog sees results from its own share flows
        // too.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public void attachAnchorFragment() {
        // Fails fast when the subclass did not create anchorFragment.
        if (anchorFragment == null) throw new LiveException("Please init GroupFragment in initGroupFragment");
        FragmentUtils.addFragment(getChildFragmentManager(), anchorFragment, R.id.container_anchor_list);
    }

    /**
     * This and the next two methods pass their flags to bottomControlFragment as more mode, share
     * visibility and mic state.
     */
    public void setBottomControlDisplay(boolean wantLiveDisplayed) {
        bottomControlFragment.setMoreMode(wantLiveDisplayed);
    }

    public void setBottomControlInteractive(boolean clickable) {
        bottomControlFragment.setShareVisible(clickable);
    }

    public void setBottomControlMuted(boolean muted) {
        bottomControlFragment.setMicState(muted);
    }

    @Override
    public void onSocketError(String piErrCode, String errorMsg, String cmd, String extra) {
        EventLogUtils.log(tag, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + cmd, true);

        if ("-300".equals(piErrCode)) {
            // The WeakReference does not keep the activity from being garbage-collected while
            // validation runs.
            GTValidateRequest.getInstance().validate(new WeakReference<>(attachedActivity));
        }
        if ("onSendGift".equals(cmd) && "101".equals(piErrCode)) {
            // The dialog is built later in handleMessage3 rather than here.
            sendEmptyMessage(MSG_GIFT_BALANCE_LACK);
            return;
        }

        if ("onSendBarrage".equals(cmd) && "101".equals(piErrCode)) {
            sendEmptyMessage(MSG_DANMU_BALANCE_LACK);
            return;
        }

        if ("onBroadCast".equals(cmd) && "101".equals(piErrCode)) {
            sendEmptyMessage(MSG_BROADCAST_BALANCE_LACK);
            return;
        }

        if ("onConnectStatus".equals(cmd)) {
            barrageChatFragment.appendChatMessage(barrageChatFragment.buildStyledText(errorMsg));
            if ("100".equals(piErrCode)) {
                return;
            }
        }
        AndroidUtils.showToast(errorMsg);
    }

    @Override
    protected void handleMessage3(Message msg) {
        super.handleMessage3(msg);
        switch (msg.what) {
            case MSG_GIFT_BALANCE_LACK:
            case MSG_BROADCAST_BALANCE_LACK:
            case MSG_DANMU_BALANCE_LACK:
            case MSG_CUSTOM_BALANCE_LACK:
                // If a balance dialog is already showing, the message is dropped.
                if (balanceDialog == null || !balanceDialog.isShowing()) {
                    DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 余额不足时点击充值
                            OperationHelper.build().onOldEvent("rechargeInNotSufficientFundsBox");
                            // 充值界面


                            String rechargeUrl = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=room");
                            // Landscape is inferred from the hosting activity's class name ending
                            // in "LiveCameraStreamActivity".
                            boolean isLandscape = LiveBaseLayerFragment.this.attachedActivity.getLocalClassName().endsWith("LiveCameraStreamActivity");
                            // Started with REQUEST_RECHARGE so that returning from the page
                            // refreshes the balance in onActivityResult.
                            UrlActivity.start(attachedActivity, rechargeUrl, isLandscape,
                                    REQUEST_RECHARGE, null, false, false, 8
                            );

                            OperationHelper.build().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomId);
                        }
                    };
                    DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OperationHelper.build().onEvent("ClickCancelButtonOfInsufficientBalancePanel", roomId);
                        }
                    };
                    String msgStr = "";
                    // The gift text is the default, and broadcast and danmu replace it. For a
                    // custom message, msgId -1 marks that msg.obj's text is shown instead, so
                    // msg.obj must be non-null.
                    int msgId = R.string.live_blance_lack_tip_for_gift;
                    if (msg.what == MSG_BROADCAST_BALANCE_LACK) {
                        msgId = R.string.live_blance_lack_tip_for_broadcast;
                    } else if (msg.what == MSG_DANMU_BALANCE_LACK) {
                        msgId = R.string.live_blance_lack_tip_for_danmu;
                    } else if (msg.what == MSG_CUSTOM_BALANCE_LACK) {
                        msgId = -1;
                        msgStr = msg.obj.toString();
                    }
                    if (msgId != -1) {
                        balanceDialog = DialogUtils.showResAlertDialog(attachedActivity, msgId, R.string.recharge, R.string.cancel, rightListener, leftListener);
                    } else {
                        balanceDialog = DialogUtils.showAlertDialog(attachedActivity, msgStr, R.string.recharge, R.string.cancel, rightListener, leftListener);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showGameList(List<LiveGame> games) {
        // Hands the games to the bottom control; loadLiveData asks the presenter to load them.
        bottomControlFragment.showGames(games);
    }

    public void loadLiveData() {
        presenter.loadGameList();
    }

    @Override
    public void shareMiniApp(ShareEntity gjShareEntity, LiveMiniAppBean liveMiniAppBean) {
        // Shown through the child manager; the success listener sends a SHARE event over the live
        // websocket.
        shareDialog = SocialShareDialog.newInstance(gjShareEntity, liveMiniAppBean, false, false);
        shareDialog.show(getChildFragmentManager(), null);
        shareDialog.setShareSuccessListener(() -> notifyShareDone()
        );
    }

    /**
     * Static because it only uses the websocket manager singleton.
     */
    private static void notifyShareDone() {
        LiveWebSocketManager.getInstance().sendEvent(SocketEventType.SHARE);
    }

    @Override
    public void setShareEnabled(boolean shareEnabled) {
    }

    /**
     * This class's onDestroy does not call this, so the shared info is cleared only when a caller
     * invokes releaseLiveInfo.
     */
    public void releaseLiveInfo() {
        LiveCommonInfoBean.onDestroy();
    }

}
