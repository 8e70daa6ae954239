/*
 * Hosts the room's chat list as a child LiveChatFragment inside fy_live_chat. It feeds that list
 * from two sources: MessageCenter messages under the keys in messageKeys, and EventBus events.
 * initPresenter reads the host flag and finds the container, initViews creates or reuses the
 * child, initListener subscribes, and onDestroy unsubscribes with the same keys. Besides adding
 * lines, it checks with the server before opening a private chat, forwards control-state changes
 * to SocialActionHelper, and keeps the chat above the bottom area by adjusting its bottom margin.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.live.contract.ChatContract;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.model.OnSendFirstFlowerBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.event.OnBottomFragmentHeightChangedEvent;
import com.lormedex.feizao.live.model.event.SocialHandleControlSuccessEvent;
import com.lormedex.feizao.live.model.event.SocialPKResultMsgEvent;
import com.lormedex.feizao.live.model.event.StartChatIM;
import com.lormedex.feizao.live.model.event.SysMessageToChatEvent;
import com.lormedex.social.R;
import com.lormedex.social.action.SocialActionHelper;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.api.MessageApi;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.network.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 直播间聊天信息
 */
public class LiveBarrageChatFragment extends BaseFragment implements MessageListener {

    private SocialActionHelper chatHelper;
    private LiveChatFragment chatFragment;

    /**
     * The same array is passed to register and unregister, so a key added here is both subscribed
     * and released; onMessage must handle each key.
     */
    private final String[] messageKeys = {
            "onFirstSendFlower", "onSendMsg"
    };

    FrameLayout chatContainer;
    private boolean isHost;

    public static LiveBarrageChatFragment newInstance(String rid, boolean isHost) {
        LiveBarrageChatFragment chatFragment = new LiveBarrageChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        // The room id is stored under EXTRA_RID, and the host flag is the value initPresenter
        // reads back.
        bundle.putBoolean("extra_host", isHost);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    protected void initPresenter() {
        // This uses rootView, so it needs the inflated layout; initViews later depends on isHost
        // being set here when it creates the child chat.
        chatContainer = rootView.findViewById(R.id.fy_live_chat);
        if (getArguments() != null) {
            // Missing arguments leave isHost false.
            isHost = getArguments().getBoolean("extra_host", false);
        }
    }

    @Override
    protected void initViews() {
        chatHelper = new SocialActionHelper(attachedActivity, getChildFragmentManager());

        // After recreation the FragmentManager restores the child into fy_live_chat, so it is
        // looked up first and created only when absent, which avoids a second copy.
        chatFragment = (LiveChatFragment) getChildFragmentManager().findFragmentById(R.id.fy_live_chat);
        if (chatFragment == null) {
            chatFragment = LiveChatFragment.newInstance(chatHelper.getListener(), isHost);
            FragmentUtils.addFragment(getChildFragmentManager(), chatFragment, R.id.fy_live_chat);
            // The child chat gets no presenter; this fragment pushes messages into it directly.
            chatFragment.setPresenter((ChatContract.ChatPresenter)null);
        }
    }

    @Override
    protected void initListener() {
        // Subscriptions start only after the views exist, since every handler writes into
        // chatFragment or chatContainer.
        MessageCenter.getInstance().register(messageKeys, this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same array and instance used in initListener.
        MessageCenter.getInstance().unregister(messageKeys, this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onMessage(MessageEvent msgEvent) {
        if (msgEvent == null)
            return;
        // A first-flower message is unwrapped from its ResultBean and rendered by a. An onSendMsg
        // message is added only when its data is a ResultBean, and any other type is ignored.
        if ("onFirstSendFlower".equals(msgEvent.type)) {
            OnSendFirstFlowerBean onSendFirstFlowerBean = (OnSendFirstFlowerBean) ((ResultBean<?>) msgEvent.data).data;
            a(onSendFirstFlowerBean);
        } else if ("onSendMsg".equals(msgEvent.type) && msgEvent.data instanceof ResultBean) {
            chatFragment.addMessage(chatFragment.buildSendMessage(false, (OnSendMsgBean) ((ResultBean<?>) msgEvent.data).data));
        }
    }

    public void startChat(String uid, String anchorName, String avatar) {
        // checkChat asks the server whether a private chat is allowed. AutoDispose ends the
        // subscription at ON_DESTROY, so the result is not delivered after the fragment is
        // destroyed.
        MessageApi.getInstance().checkChat(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ChatCheckResult>() {
                    @Override
                    public void onSuccess(ChatCheckResult result) {
                        // A failed check shows the server's message as a toast instead of opening
                        // the conversation.
                        if (result.success) {
                            Navigator.openPrivateConversation(attachedActivity, uid, anchorName, avatar);

                        } else {
                            AndroidUtils.showToast(result.message);
                        }
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleControlEvent(SocialHandleControlSuccessEvent event) {
        // The helper is created in initViews, so an event arriving before then is ignored.
        if (chatHelper != null) {
            chatHelper.updateDialogState(event.isControl());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barrage_chat;
    }


    /**
     * 打开私信聊天窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startChatImEvent(StartChatIM imChat) {
        startChat(imChat.getUid(), imChat.getUserName(), imChat.getAvatar());
    }

    /**
     * 给聊天框添加一条弹幕
     */
    public void appendChatMessage(CharSequence message) {
        chatFragment.addMessage(message);
    }


    public SpannableString buildStyledText(String content) {
        // Delegates to the child so system lines share the chat's own formatting.
        return chatFragment.formatContent((CharSequence) content);
    }


    /**
     * 接收到系统消息
     */
    @Deprecated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sysMessageToChatEvent(SysMessageToChatEvent event) {
        appendChatMessage(buildStyledText(event.getContent()));
    }

    /**
     * 接收到PK结果消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialPKResultMsgEvent event) {

        // The status decides the text: 0 or -1 append the event's own message, 1 reports the
        // challenger winning, -99 announces a challenge, and any other status adds nothing. Each
        // line starts with the system-message prefix in white.
        if (event.getStatus() == 0 || event.getStatus() == -1) {
            SpannableString startSpanText = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF");
            SpannableString endSpanText = SpanUtils.createColorSpan(event.getMsg(), "#73F7CD");
            SpannableStringBuilder spss = new SpannableStringBuilder();
            spss.append(startSpanText).append(endSpanText);
            chatFragment.addMessage(spss);
        } else if (event.getStatus() == 1) {//单挑的人赢
            SpannableString startSpanText = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF");
            SpannableString win1 = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_win_1), "#73F7CD");
            // The nickname gets its own colour between the two fixed win fragments.
            SpannableString userName = SpanUtils.createColorSpan(event.getNickname(), "#FBB872");
            SpannableString win2 = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_win_2), "#73F7CD");
            SpannableStringBuilder spss = new SpannableStringBuilder();
            spss.append(startSpanText).append(win1).append(userName).append(win2);
            chatFragment.addMessage(spss);
        } else if (event.getStatus() == -99) {//有人单挑时
            SpannableString startSpanText = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF");
            SpannableString win1 = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_start_1), "#73F7CD");
            SpannableString userName = SpanUtils.createColorSpan(event.getNickname(), "#FBB872");
            SpannableString win2 = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_start_2), "#73F7CD");
            SpannableStringBuilder spss = new SpannableStringBuilder();
            spss.append(startSpanText).append(win1).append(userName).append(win2);
            chatFragment.addMessage(spss);
        }
    }


    public void a(OnSendFirstFlowerBean onSendFirstFlowerBean) {
        boolean isAnchorOnCard = onSendFirstFlowerBean.isNew;
        // The line is flagged as first player only when this side is the host and the bean's isNew
        // is set; a non-host side always passes false.
        boolean isFirstPalyer = isHost && isAnchorOnCard;
        // The medals list is serialised to JSON before it is passed along with the sender's id,
        // name, type, level and guard type.
        SpannableString flauntWordsString = chatFragment.createUserActionMessage(isFirstPalyer,
                onSendFirstFlowerBean.uid, onSendFirstFlowerBean.nickname, onSendFirstFlowerBean.type, onSendFirstFlowerBean.level,
                null, " 送了心",
                JsonUtils.getInstance().toJson(onSendFirstFlowerBean.medals),
                null, onSendFirstFlowerBean.guardType, null);
        chatFragment.addMessage(flauntWordsString);
    }


    /**
     * 底部区域高度发生改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomFragmentHeightChangedEvent(OnBottomFragmentHeightChangedEvent event) {
        // This assumes the container has RelativeLayout params. The margin equals the bottom
        // area's new height, so a height of 300 lifts the chat's bottom edge by 300.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        params.bottomMargin = event.getHeight();
        // requestLayout is needed because editing the params object in place does not trigger a
        // new layout.
        chatContainer.requestLayout();
    }
}
