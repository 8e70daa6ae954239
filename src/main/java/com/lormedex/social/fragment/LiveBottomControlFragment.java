package com.lormedex.social.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.gj.rong.emoji.EmojiPanel;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.activities.GameActivity;
import com.lormedex.feizao.live.contract.LiveCardContract;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.event.BottomGiftRedShowEvent;
import com.lormedex.feizao.live.model.event.BoxToChatEvent;
import com.lormedex.feizao.live.model.event.BroadcastCartConfigEvent;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.LiveBottomMoreEvent;
import com.lormedex.feizao.live.model.event.LiveBottomMoreMessageEvent;
import com.lormedex.feizao.live.model.event.LiveBottomUserMoreEvent;
import com.lormedex.feizao.live.model.event.LiveRoomExtraInfoEvent;
import com.lormedex.feizao.live.model.event.OnBottomFragmentHeightChangedEvent;
import com.lormedex.feizao.live.model.event.OnKeyboardEvent;
import com.lormedex.feizao.live.model.event.ShareLiveEvent;
import com.lormedex.feizao.live.model.event.ShowCloseEffectHintPopupEvent;
import com.lormedex.feizao.live.model.event.SocialAudioAnchorMicStateChangedEvent;
import com.lormedex.feizao.live.model.event.SocialAudioVoiceEvent;
import com.lormedex.feizao.live.model.event.SocialGameClickEvent;
import com.lormedex.feizao.live.model.event.SocialPauseEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.http.LiveFace;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.presenter.LiveBottomControlPresenter;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.rong.event.UnreadCountEvent;
import com.umeng.analytics.MobclickAgent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播底部操作面板
 */
public class LiveBottomControlFragment extends BaseFragment implements View.OnClickListener, LiveCardContract.LiveCardView {

    public static final int FLAG_ON = 1;

    public static final int FLAG_OFF = 0;

    Button exitButton;
    ImageView chatButton;
    ImageView unreadChatView;
    ImageView giftButton;
    View gameUnreadView;
    ImageView giftUnreadView;

    FrameLayout giftLayout;

    ImageView messageButton;
    TextView messageUnreadText;
    TextView moreUnreadText;

    FrameLayout messageLayout;
    FrameLayout moreLayout;

    View shareButton;
    RelativeLayout paoPaoLayout;
    RelativeLayout micPaoPaoLayout;
    ImageView bottomListButton;
    ImageView bottomListNewButton;

    //底部布局
    LinearLayout menuLayout;
    // 弹幕开关
    ToggleButton barrageToggle;
    //聊天卡
    ImageView broadcastCardButton;
    TextView broadcastCardCountText;
    LinearLayout broadcastCardLayout;

    ImageView medalBgView;
    TextView medalMsgText;
    ImageView medalPointView;
    RelativeLayout medalOpenLayout;

    //编辑框布局
    ImageView clearMsgButton;
    EditText msgEditText;
    ImageView emojiButton;
    Button sendButton;
    LinearLayout inputLayout;
    LinearLayout emojiIndicatorLayout;
    ViewPager faceViewPager;
    LiveFansMedalLayout fansMedalLayout;
    KPSwitchPanelLinearLayout panelRootLayout;
    LinearLayout groupChatLayout;
    RelativeLayout emojiPanelLayout;
    RelativeLayout bottomLayout;
    ImageView micButton;
    ImageView audioVoiceButton;
    ImageView facesButton;
    ImageView firstChargeButton;
    RelativeLayout gameLayout;

    private static final String DEFAULT_UID = "0";
    public static LiveBottomControlFragment newInstance(String roomId, boolean isUser, boolean isHost) {
        LiveBottomControlFragment fragment = new LiveBottomControlFragment();
        Bundle b = new Bundle();
        b.putString("EXTRA_RID", roomId);
        b.putBoolean("EXTRA_USER", isUser);
        b.putBoolean("extra_host", isHost);
        fragment.setArguments(b);
        return fragment;
    }
    private String roomId;
    private boolean isUserFlag;
    private boolean isHostFlag;

    /** 私聊对象 uid */
    private String chatTargetUid = DEFAULT_UID;
    private LiveBottomControlPresenter presenter;

    private List<LiveFace> faces;

    /** 软键盘是否显示 */
    private boolean keyboardShowing;
    /** 是否切换到了面板 */
    private boolean keyboardTriggered;
    private PopupWindow hintPopup;
    /** 聊天卡价格 */
    private int broadcastCardPrice;
    private LiveRoomExtraInfo roomExtraInfo;
    private int messageUnreadCount;
    private int unreadCount;

    private List<LiveGame> games;
    private boolean hasNewGame;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        roomId = args.getString("EXTRA_RID");
        isUserFlag = args.getBoolean("EXTRA_USER");
        isHostFlag = args.getBoolean("extra_host");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean shouldAutoLoad() {
        // 键盘弹出且切换到面板时，收起面板和键盘
        if (keyboardShowing && keyboardTriggered) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);
            switchToInput(false);
            keyboardShowing = false;
            keyboardTriggered = false;
        } else {
            // 输入框打开时，关闭输入框
            if (!menuLayout.isShown()) {
                switchToInput(false);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initViews() {
        exitButton = (Button) rootView.findViewById(R.id.live_btn_exit);
        chatButton = (ImageView) rootView.findViewById(R.id.live_chat);
        unreadChatView = (ImageView) rootView.findViewById(R.id.iv_unread_chat);
        giftButton = (ImageView) rootView.findViewById(R.id.playing_rl_gift);
        giftUnreadView = (ImageView) rootView.findViewById(R.id.live_gift_unread);
        giftLayout = (FrameLayout) rootView.findViewById(R.id.live_gift_btn_layout);

        messageButton = (ImageView) rootView.findViewById(R.id.live_conversation_message);
        messageUnreadText = (TextView) rootView.findViewById(R.id.live_conversation_message_unread);
        moreUnreadText = (TextView) rootView.findViewById(R.id.live_conversation_more_unread);

        messageLayout = (FrameLayout) rootView.findViewById(R.id.live_conversation_message_layout);
        moreLayout = (FrameLayout) rootView.findViewById(R.id.live_conversation_more_layout);
        shareButton = rootView.findViewById(R.id.live_share);
        paoPaoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pao_pao);
        micPaoPaoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mic_pao_pao);
        bottomListButton = (ImageView) rootView.findViewById(R.id.live_bottom_list);
        bottomListNewButton = (ImageView) rootView.findViewById(R.id.live_bottom_list_new);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.live_bottom_menu_layout);
        barrageToggle = (ToggleButton) rootView.findViewById(R.id.input_type_button);
        broadcastCardButton = (ImageView) rootView.findViewById(R.id.iv_broadcast_card);
        broadcastCardCountText = (TextView) rootView.findViewById(R.id.tv_broadcast_card_count);
        broadcastCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_broadcast_card);
        medalBgView = (ImageView) rootView.findViewById(R.id.iv_medal_bg);
        medalMsgText = (TextView) rootView.findViewById(R.id.tv_medal_msg);
        medalPointView = (ImageView) rootView.findViewById(R.id.iv_medal_point);
        medalOpenLayout = (RelativeLayout) rootView.findViewById(R.id.ry_medal_open);
        //编辑框布局
        clearMsgButton = (ImageView) rootView.findViewById(R.id.playing_iv_clear_msg_content);
        msgEditText = (EditText) rootView.findViewById(R.id.playing_et_msg_content);
        emojiButton = (ImageView) rootView.findViewById(R.id.ivEmoji);
        sendButton = (Button) rootView.findViewById(R.id.playing_btn_send_msg);
        inputLayout = (LinearLayout) rootView.findViewById(R.id.playing_ll_edt_input);
        emojiIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator_emoji);
        faceViewPager = (ViewPager) rootView.findViewById(R.id.face_viewpager);
        fansMedalLayout = (LiveFansMedalLayout) rootView.findViewById(R.id.panel_fans_medal);
        panelRootLayout = (KPSwitchPanelLinearLayout) rootView.findViewById(R.id.panel_root);
        groupChatLayout = (LinearLayout) rootView.findViewById(R.id.groupChat);
        emojiPanelLayout = (RelativeLayout) rootView.findViewById(R.id.panel_emoji);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.ry_live_bottom);
        micButton = (ImageView) rootView.findViewById(R.id.iv_mic);
        firstChargeButton = (ImageView) rootView.findViewById(R.id.iv_first_charge);
        facesButton = (ImageView) rootView.findViewById(R.id.iv_faces);
        gameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game);
        audioVoiceButton = rootView.findViewById(R.id.iv_audio_voice);
        gameUnreadView = rootView.findViewById(R.id.tv_game_unread);

        switchToInput(false);
        if (micVisible) {
            micButton.setVisibility(View.VISIBLE);
            refreshMicButton();
        }
        medalOpenLayout.setVisibility(View.GONE);
        clearMsgButton.setOnClickListener(new ClearInputClickListener());

        groupChatLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->  {
            // 高度变化事件
            EventBus.getDefault().post(new OnBottomFragmentHeightChangedEvent(bottom - top));
        });

        if (LiveAnchorManager.isAudioMode) {
            showFacesButton();
            audioVoiceButton.setVisibility(View.VISIBLE);
        } else {
            audioVoiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新麦克风按钮状态
     */
    private void refreshMicButton() {
        int resource = micOn ? R.drawable.btn_voice_open_selector : R.drawable.btn_voice_close_selector;
        micButton.setBackgroundResource(resource);
    }

    @Override
    protected void initListener() {
        barrageToggle.setOnCheckedChangeListener(new BarrageCheckedListener());
        msgEditText.setOnEditorActionListener((v, actionId, event) -> {
            // 拦截键盘回车
            return event != null
                    && event.getKeyCode()
                    == KeyEvent.KEYCODE_ENTER;
        });
        initKeyboard();
        EventBus.getDefault().register(this);
        exitButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bottomListButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        fansMedalLayout.setOnClickListener(this);
        broadcastCardButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        micButton.setOnClickListener(this);
        facesButton.setOnClickListener(this);
        audioVoiceButton.setOnClickListener(this);
        bottomLayout.setClickable(false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setPresenter(LiveBottomControlPresenter.create(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_bottom_control;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialRoomInfoEvent(SocialRoomInfoEvent event) {
        faces = event.getInfo().faces;
        showEmpty(event.getInfo().isPK);
    }

    public void setChatTarget(String uid) {
        this.chatTargetUid = uid;
    }
    /**
     * 打开聊天输入框
     */
    private void openChatInput() {
        UserInfoConfig.getInstance().updateIsReadLiveChat(true);
        unreadChatView.setVisibility(View.GONE);
        switchToInput(true);
        // 弹出软键盘
        KeyboardUtil.showKeyboard(msgEditText);
        //首次打开时弹出聊天卡提示
        if (!UserInfoConfig.getInstance().isShowUseBroadcast) {
            showBroadcastHint();
        }
    }

    private void showBroadcastHint() {
        hintPopup = new PopupWindow();
        hintPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        hintPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(AndroidUtils.getContext(),R.layout.dialog_broadcast_hint,null);
        hintPopup.setContentView(view);
        hintPopup.showAsDropDown(broadcastCardButton,-AndroidUtils.dpToPx(50),-AndroidUtils.dpToPx(80));
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::hideBroadcastHint);
    }

    private void hideBroadcastHint(Long aLong) throws Exception {
        if (hintPopup.isShowing()) {
            hintPopup.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCloseEffectHintPopupWindow(ShowCloseEffectHintPopupEvent event) {
        if (event.getSocialType() == 2 && event.isAnchor()) {
            showCloseEffectHint();
        } else {
            showPaoPaoHint();
        }
    }

    private void showCloseEffectHint() {
        rootView.post(this::showMicPaoPao);
    }

    private void showMicPaoPao() {
        if (micPaoPaoLayout == null) {
            return;
        }
        micPaoPaoLayout.setVisibility(View.VISIBLE);
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onMicPaoPaoTimeout);
    }

    private void onMicPaoPaoTimeout(Long aLong) throws Exception {
        hidePaoPao();
    }

    private void showPaoPaoHint() {
        rootView.post(this::showPaoPao);
    }

    private void showPaoPao() {
        if (moreLayout == null) {
            return;
        }
        if (moreLayout.getVisibility() == View.VISIBLE) {
            if (shareButton.getVisibility() == View.VISIBLE) {
                ((ViewGroup.MarginLayoutParams) paoPaoLayout.getLayoutParams()).rightMargin = AndroidUtils.dpToPx(87);
            } else {
                ((ViewGroup.MarginLayoutParams) paoPaoLayout.getLayoutParams()).rightMargin = AndroidUtils.dpToPx(35);
            }
        } else {
            ((ViewGroup.MarginLayoutParams) paoPaoLayout.getLayoutParams()).rightMargin = AndroidUtils.dpToPx(35);
        }
        paoPaoLayout.requestLayout();
        paoPaoLayout.setVisibility(View.VISIBLE);
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPaoPaoTimeout);
    }

    private void onPaoPaoTimeout(Long aLong) throws Exception {
        hidePaoPao();
    }

    private void hidePaoPao() {
        if (paoPaoLayout.getVisibility() == View.VISIBLE) {
            paoPaoLayout.setVisibility(View.GONE);
        }
        if (micPaoPaoLayout.getVisibility() == View.VISIBLE) {
            micPaoPaoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击发送按钮——聊天消息，或者弹幕消息
     */
    public void sendMessage() {
        if (!AppSettings.getInstance().logged) {
            Utils.requestLoginOrRegister(attachedActivity, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (NetWorkChangeManger.build(attachedActivity).isNoNetworkFlag()) {
            return;
        }
        // 绑定手机
        if (AppConfig.getInstance().bindMobile && !UserInfoConfig.getInstance().recordMobile && !barrageToggle.isChecked() && !broadcastCardButton.isSelected()) {
            new CommonDialog.Builder(attachedActivity)
                    .setMessage(R.string.need_bind_phone)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setNegativeText(R.string.bind_dialog_cancel)
                    .setPositiveText(R.string.bind_dialog_go)
                    .setPositiveListener(this::openBindPhone)
                    .build()
                    .show();
            return;
        }
        // 用户行为记录
        OperationHelper.build().onOldEvent("clickSendButtonOfFreeMessageInChatPanelOfLivingRoom");
        String msgContent = msgEditText.getText().toString();
        //如果显示弹幕
        if (barrageToggle.isChecked()) {
            if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                LiveWebSocketManager.getInstance().sendRoomBarrage(chatTargetUid, msgContent);
            } else {
                LiveWebSocketManager.getInstance().sendBarrage(chatTargetUid, msgContent);
            }
            OperationHelper.build().onEvent("SendBulletMessageInBroadcastRoom", roomId);
        } else if (broadcastCardButton.isSelected()) {
            //广播出去
            LiveWebSocketManager.getInstance().sendBroadcast(msgContent);
            presenter.refresh();
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom", roomId);
        } else {
            OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomId);
            LiveWebSocketManager.getInstance().sendText(chatTargetUid, msgContent, false);
        }
        msgEditText.setText("");
    }

    private void openBindPhone(View view) {
        Navigator.openPhoneBind(attachedActivity,4098,false);
    }

    /**
     * 初始化软键盘和表情面板
     */
    private void initKeyboard() {
        KeyboardUtil.attach(attachedActivity, panelRootLayout, this::onKeyboardShowing);
        if (emojiPanelHelper == null) {
            emojiPanelHelper = new EmojiPanel(attachedActivity, emojiPanelLayout);
            emojiPanelHelper.setListener(emojiListener);
        }
        KPSwitchConflictUtil.attach(panelRootLayout, msgEditText, this::onKeyboardToggled, new KPSwitchConflictUtil.SubPanelAndTrigger[]{});
    }

    /**
     * 软键盘显示监听
     * @param isShowing 是否显示
     */
    private void onKeyboardShowing(boolean isShowing) {
        com.orhanobut.logger.Logger.d("onKeyboardShowing : " + isShowing + "" + emojiPanelLayout.isShown() + "  mPanelFansMedal.isShown():" + fansMedalLayout.isShown(),new Object[0]);
        if (!isShowing) { //关闭软键盘时，隐藏底部布局
            if (emojiPanelLayout != null && !emojiPanelLayout.isShown() && !fansMedalLayout.isShown()) {
                com.orhanobut.logger.Logger.d((Object) "");
                switchToInput(false);
            }
        }
        keyboardShowing = isShowing;
    }

    /**
     * 软键盘切换事件
     * @param view 切换事件触发view
     * @param isToggle 是否切换到面板
     */
    private void onKeyboardToggled(View view, boolean isToggle) {
        com.orhanobut.logger.Logger.e( "点击 triggerView : " + groupChatLayout.getHeight());
        if (view.getId() == R.id.ry_medal_open) {
            medalPointView.setVisibility(View.GONE);
            if (AppConfig.getInstance().isShowMedalRed) {
                AppConfig.getInstance().updateLiveMedalRed(false);
            }
        }
        keyboardTriggered = isToggle;

    }

    private void switchToInput(boolean isToInput) {
        if (isToInput) {
            inputLayout.requestFocus();
            groupChatLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
            exitButton.setVisibility(View.GONE);
        } else {
            groupChatLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            if (hintPopup != null && hintPopup.isShowing()) {
                hintPopup.dismiss();
            }
            EventBus.getDefault().post(new OnBottomFragmentHeightChangedEvent(menuLayout.getHeight() + AndroidUtils.dpToPx(10)));
        }
        if (isToInput) {
            //输入状态下，点击底部区域收起键盘
            bottomLayout.setClickable(true);
        } else {
            bottomLayout.setClickable(false);
        }
        EventBus.getDefault().post(new OnKeyboardEvent(isToInput));
    }

    /**
     * 隐藏聊天软键盘
     */
    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(msgEditText);
    }

    @Override
    public void setPresenter(LiveCardContract.LiveCardPresenter presenter) {
        this.presenter = (LiveBottomControlPresenter) presenter;
        this.presenter.start();
    }

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {// 显示弹幕
                if (broadcastCardButton.isSelected()) {
                    broadcastCardButton.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // 私聊时不修改输入提示
            if (DEFAULT_UID.equals(chatTargetUid)) {
                if (isChecked) {
                    if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                        msgEditText.setHint(roomExtraInfo.barrageTxt);
                    } else {
                        msgEditText.setHint(R.string.live_input_danmu_tip);
                    }
                } else {
                    msgEditText.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    /**
     * 麦克风按钮状态：true——开启，false——关闭
     */
    private boolean micOn;

    /**
     * 麦克风按钮是否显示
     */
    private boolean micVisible = false;

    /**
     * 设置麦克风按钮状态
     */
    public void setMicState(boolean micOn) {
        this.micVisible = true;
        this.micOn = micOn;

        if (micButton != null) {
            micButton.setVisibility(View.VISIBLE);
            refreshMicButton();
        }
    }

    private boolean audioVoiceOn;

    private void showFacesButton() {
        if (facesButton != null) {
            facesButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_btn_exit) {
            getActivity().onBackPressed();
        } else if (id == R.id.live_chat) {
            hidePaoPao();
            openChatInput();
        } else if (id == R.id.playing_rl_gift) {
            // 礼物
            EventBus.getDefault().post(new LiveGiftBottomFragment.GiftPanelEvent());
        } else if (id == R.id.live_conversation_message) {
            MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInButtomButton");
            openPrivateMessage();
        } else if (id == R.id.live_share) {
            EventBus.getDefault().post(new ShareLiveEvent());
        } else if (id == R.id.live_bottom_list) {
            EventBus.getDefault().post(new LiveBottomMoreEvent());
        } else if (id == R.id.playing_btn_send_msg) {
            sendMessage();
        } else if (id == R.id.panel_fans_medal) {

        } else if (id == R.id.iv_broadcast_card) {
            toggleBroadcastCard();
        } else if (id == R.id.ry_live_bottom) {
            hideKeyboard();
        } else if (id == R.id.live_conversation_more_layout) {
            UserInfoConfig.getInstance().updateIsSocialMoreClick(true);
            refreshGameState();
            EventBus.getDefault().post(new LiveBottomUserMoreEvent(unreadCount, games));
        } else if (id == R.id.iv_mic) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            micOn = !micOn;
            refreshMicButton();
            EventBus.getDefault().post(new SocialAudioAnchorMicStateChangedEvent(micOn));
        } else if (id == R.id.iv_faces) {
            if (faces == null) {
                return;
            }
            SocialLiveFacesDialog.newInstance(faces,isUserFlag).show(getChildFragmentManager(), null);
        } else if (id == R.id.iv_audio_voice) {
            audioVoiceOn = !audioVoiceOn;
            audioVoiceButton.setBackground(AndroidUtils.getResources().getDrawable(audioVoiceOn ? R.drawable.bg_audio_voice_close_selector : R.drawable.bg_audio_voice_open_selector));
            EventBus.getDefault().post(new SocialAudioVoiceEvent(audioVoiceOn));
        }
    }

    @Override
    public void showBroadcastCard(LiveBroadcastCard broadcastCard) {
        this.broadcastCardPrice = broadcastCard.price;
        showCardCount(broadcastCard.cardNum);
    }

    @Override
    public void showLoading(boolean hasBarrage) {
        // 房间不支持弹幕时，使用默认弹幕提示
        if (roomExtraInfo != null) {
            roomExtraInfo.hasBarrage = hasBarrage;
            if (!hasBarrage) {
                msgEditText.setHint(R.string.live_input_danmu_tip);
            }
        }
    }

    /**
     * 获取当前的聊天卡Count
     */
    private int getBroadcastCardCount() {
        try {
            String cardCountStr = broadcastCardCountText.getText().toString().trim();
            int currentCount = Integer.parseInt(cardCountStr);
            if (currentCount > 0) {
                return currentCount;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public void showCardCount(int count) {
        broadcastCardCountText.setText("" + count);
        broadcastCardCountText.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        if (broadcastCardButton.isSelected()) {
            if (count <= 0) {
                msgEditText.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
            } else {
                msgEditText.setHint(R.string.chat_tips_with_broadcast_card);
            }
        }
    }

    public void toggleBroadcastCard() {
        boolean isSelected = broadcastCardButton.isSelected();
        if (isSelected) {
            //当前选择了聊天卡，表示要取消
            msgEditText.setHint(R.string.live_chat_hint);
        } else {
            // 将弹幕关闭
            if (barrageToggle.isChecked()) {
                barrageToggle.setChecked(false);
            }

            chatTargetUid = DEFAULT_UID;
            clearMsgButton.setVisibility(View.GONE);

            if (getBroadcastCardCount() <= 0) {
                msgEditText.setHint(getString(R.string.chat_tips_without_broadcast_card, broadcastCardPrice));
            } else {
                msgEditText.setHint(R.string.chat_tips_with_broadcast_card);
            }
        }
        broadcastCardButton.setSelected(!isSelected);
    }

    @Override
    public void showGames(List<LiveGame> list) {
        games = new ArrayList<>();
        if (list == null || list.size() == 0) {
            hasNewGame = !UserInfoConfig.getInstance().isSocialMoreClick;
            refreshUnread();
            return;
        }
        games.addAll(list);
        refreshGameState();
        com.orhanobut.logger.Logger.d((Object) ("是否还有新游戏 : " + hasNewGame));
    }

    private void refreshGameState() {
        hasNewGame = !UserInfoConfig.getInstance().isSocialMoreClick
                || GameListDialog.hasUnreadGames(games);
        refreshUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialGameClickEvent event) {
        LiveGame liveGame = event.getGame();
        if (liveGame == null) return;
        if (liveGame.isRedPoint) {
            UserInfoConfig.getInstance().updateReadGame(liveGame.type);
        }
        refreshGameState();

        if (liveGame.url == null) return;
        //游戏点击
        OperationHelper.build().onEvent("ClickBroadcastRoom_Game_" + liveGame.type);
        if (liveGame.widthHeight == 0) { //宽高比为0时用独立页面打开
            GameActivity.start(attachedActivity, liveGame);
        } else {
            gameContentDialog = GameContentDialog.newInstance(liveGame);
            gameContentDialog.show(getChildFragmentManager(), "GameContentDialogFragment");
        }
    }
    private GameContentDialog gameContentDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageItemClickEvent(LiveBottomMoreMessageEvent event) {
        openPrivateMessage();
    }

    public void openPrivateMessage() {
        OperationHelper.build().onOldEvent("privateMessageInPersonalCard");
        LiveRoomModeratorBean mod = null;
        try {
            SocialAnchorInfo anchorInfo = LiveAnchorManager.getInstance().getHostInfo();
            String modId = anchorInfo.mid;
            String nickName = anchorInfo.nickname;
            String modHeadPic = anchorInfo.modHeadPic;
            if (!TextUtils.isEmpty(modId))
                mod = new LiveRoomModeratorBean(modId, nickName, modHeadPic);
        } catch (Exception e) {
        }
        // !!直播暂停
        EventBus.getDefault().post(new SocialPauseEvent());
        Navigator.openConversationWithModerator(attachedActivity, mod);
    }

    public void setMoreMode(boolean hasGame) {
        if (hasGame) {
            bottomListButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            bottomListButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }
        refreshUnread();
    }

    public void setShareVisible(boolean isVisible) {
        if (isVisible) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatToEvent(ChatToEvent event) {
        if (broadcastCardButton.isSelected()) {
            broadcastCardButton.setSelected(false);
        }
        switchToInput(true);
        clearMsgButton.setVisibility(View.VISIBLE);
        chatTargetUid = event.getUid();
        msgEditText.setHint("" + event.getUserName() + "");
        msgEditText.setText("");
        AndroidUtils.postOnMainThreadDelayed(this::showKeyboardDelayed, 100);
    }

    private void showKeyboardDelayed() {
        KeyboardUtil.showKeyboard(msgEditText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxToChatEvent(BoxToChatEvent event) {
        if (broadcastCardButton.isSelected()) {
            broadcastCardButton.setSelected(false);
        }
        switchToInput(true);
        clearMsgButton.setVisibility(View.VISIBLE);
        msgEditText.setText(event.getContent());
        AndroidUtils.postOnMainThreadDelayed(this::showKeyboardAfterPaste, 100);
    }

    private void showKeyboardAfterPaste() {
        KeyboardUtil.showKeyboard(msgEditText);
    }

    /**
     * 显示礼物小红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isShowGiftRedEvent(BottomGiftRedShowEvent msg) {
        giftUnreadView.setVisibility(msg.isShow() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BroadcastCartConfigEvent event) {
        if (event.getConfig().cardNum > 0) {
            broadcastCardCountText.setVisibility(View.VISIBLE);
            broadcastCardCountText.setText("" + event.getConfig().cardNum);
        } else {
            broadcastCardCountText.setVisibility(View.GONE);
        }
    }

    private EmojiPanel emojiPanelHelper;
    /**
     * 接口—表情选择监听
     */
    EmojiPanel.EmojiListener emojiListener = new EmojiPanel.EmojiListener() {

        @Override
        public void onEmojiSelected(SpannableString portraitStr) {
            if (portraitStr != null) {
                msgEditText.getText().insert(msgEditText.getSelectionStart(), portraitStr);
            }
        }

        @Override
        public void onDeleteClick() {
            int iCursorStart = msgEditText.getSelectionStart();
            String temp = msgEditText.getText().toString();
            if (iCursorStart > 0) {
                // 光标前是表情时整体删除，否则删除一个字符
                if ("]".equals(temp.substring(iCursorStart - 1, iCursorStart))
                        && temp.lastIndexOf("[", iCursorStart - 1) >= 0) {
                    int startIndex = temp.lastIndexOf("[", iCursorStart - 1);
                    msgEditText.getText().delete(startIndex, iCursorStart);
                } else {
                    msgEditText.getText().delete(iCursorStart - 1, iCursorStart);
                }
            }
        }
    };

    private class ClearInputClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chatTargetUid = DEFAULT_UID;
            clearMsgButton.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    msgEditText.setHint(roomExtraInfo.barrageTxt);
                } else {
                    msgEditText.setHint(R.string.live_input_danmu_tip);
                }
            } else {
                msgEditText.setHint(R.string.live_chat_hint);
            }
        }
    }

    public void refreshPresenter() {
        presenter.refresh();
    }

    /**
     * 未读消息同步
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        unreadCount = event.count;
        refreshUnread();
    }

    private void refreshUnread() {
        if (moreLayout != null) {
            messageUnreadCount = unreadCount;
            if (hasNewGame) {
                moreUnreadText.setVisibility(View.GONE);
                gameUnreadView.setVisibility(View.VISIBLE);
                return;
            } else {
                gameUnreadView.setVisibility(View.GONE);
            }
            String text;
            if (messageUnreadCount > 99) {
                text = "99+";
            } else {
                text = String.valueOf(messageUnreadCount);
            }
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreUnreadText.setText(text);
                moreUnreadText.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                messageUnreadText.setText(text);
                messageUnreadText.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showEmpty(boolean isPK) {
        if(!isHostFlag) {
            return;
        }
        Drawable drawable;
        if(isPK) { // PK 中显示结束PK按钮
            drawable = getResources().getDrawable(R.drawable.btn_end_pk_selector);
        }else{
            drawable = getResources().getDrawable(R.drawable.btn_exist_selector);
        }
        exitButton.setBackgroundDrawable(drawable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LiveRoomExtraInfoEvent event) {
        roomExtraInfo = event.getInfo();
    }
}
