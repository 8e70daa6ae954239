/*
 * Drives one chat screen's message list on top of RongIMClient. It keeps an in-memory list of
 * Message objects, fills it page by page from local history, merges messages that arrive through
 * EventBus, and pushes each change to the object held in `view` via onMessagesLoaded. Outgoing
 * text and images are first inserted locally as SENDING, then checked either by the delegate's
 * provider or by a MessageApi call, and the resulting SENT or FAILED status is written back to the
 * client store before the list entry is replaced. Most methods dereference `conversation` without
 * a null check, so showConversation has to run first.
 */
package com.gj.rong.presenter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.api.MessageApi;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RoomIdBean;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.network.BaseObserver;
import com.gj.rong.utils.ActionDispatcher;
import com.gj.rong.utils.MessageHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

public class RongConversationPresenter implements LifecycleObserver, ChatContract.View2 {

    private static final String TAG = "RongConversation";

    /**
     * Anchor id for getHistoryMessages. It starts at 0, is reset to -1 on refresh, and is then
     * moved to the id of the oldest loaded message so the next page continues before it.
     */
    private int oldestMessageId;
    /**
     * Number of messages requested per history page.
     */
    private static final int PAGE_SIZE = 20;
    private Conversation conversation;
    private UserInfo currentUser;
    private ChatContract.Presenter view;
    /**
     * When false, a freshly inserted outgoing message is marked FAILED and a vip notice is
     * appended instead of being sent.
     */
    private boolean isSendAllowed = true;

    /**
     * Guards against overlapping history loads; cleared by both the success and the error path.
     */
    private boolean isLoadingHistory;
    /**
     * Bumped on every refresh; history callbacks carrying an older value are dropped.
     */
    private int historyRequestId;
    /**
     * Gate checked by setStatus and sendImage before any message is built.
     */
    private boolean canSend = true;

    /**
     * Ordered oldest first: history pages are prepended, and new or sent messages are appended.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Attaches itself to the view, then registers as a lifecycle observer. addObserver replays
     * events up to the owner's current state, so ON_CREATE, and with it EventBus registration,
     * still arrives if the owner is already created.
     */
    public RongConversationPresenter(ChatContract.Presenter view) {
        this.view = view;
        view.attachView(this);
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
        this.initialize();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Teardown order: the unread total is refreshed, the observer is removed, EventBus is
        // unregistered, and the client's static read receipt listener is cleared for every screen.
        RongCloudDelegate.getInstance().refreshUnreadCount();
        this.view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
        RongIMClient.setReadReceiptListener(null);
    }

    private void initialize() {
    }

    /**
     * Runs on the main thread. Messages with an id of 0 or less are ignored, as are messages for
     * another target or conversation type, or any message arriving before a conversation is shown.
     * For example, an event for target "A" while "B" is shown returns at the second check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageEvent event) {
        Message message = event.message;
        if (message.getMessageId() <= 0) {
            return;
        }

        if (conversation == null || (!conversation.getTargetId().equals(message.getTargetId())) || conversation.getConversationType() != message.getConversationType()) {
            return;
        }

        // Matching uses Message.equals. A known message is replaced in place, while an unknown one
        // is appended and also updates the conversation's sent time and sender.
        int index = messages.indexOf(message);
        if (index == -1) {
            conversation.setSentTime(message.getSentTime());
            conversation.setSenderUserId(message.getSenderUserId());
            messages.add(message);
            view.onMessagesLoaded(messages);
        } else {
            messages.set(index, message);
            view.onMessagesLoaded(messages);
        }

        LogUtils.debug(TAG, "新收到的消息：" + message);

        // The read flag is set on the event's object and then persisted. The null callback means
        // the outcome is not observed.
        message.getReceivedStatus().setRead();
        RongIMClient.getInstance()
                .setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
    }

    @Override
    public void showConversation(Conversation conversation) {
        // Stamps the current user's name and id onto the conversation when the delegate has a
        // user. Refreshing is switched on only for PRIVATE conversations, and every open marks the
        // conversation read.
        this.conversation = conversation;
        currentUser = RongCloudDelegate.getInstance().getUserInfo();
        if (currentUser != null) {
            this.conversation.setSenderUserName(currentUser.getName());
            this.conversation.setSenderUserId(currentUser.getUserId());
        }

        if (this.conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            this.view.setRefreshing(true);
        } else {
            this.view.setRefreshing(false);
        }

        markAsRead();
    }

    @Override
    public void showUserInfo(IMUserInfo imUserInfo) {

    }

    @Override
    public void showTitleAndContent(String title, String content) {

    }

    /**
     * Clears unread status in the store and ignores the callback's result. It then zeroes the
     * local unread count, refreshes the delegate's total and syncs read status, using the current
     * time as the cut-off.
     */
    private void markAsRead() {
        RongIMClient.getInstance()
                .clearMessagesUnreadStatus(this.conversation.getConversationType(), this.conversation.getTargetId(), new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

        // This runs without waiting for the clearMessagesUnreadStatus callback, so the local count
        // is zero even if the clear fails.
        this.conversation.setUnreadMessageCount(0);
        RongCloudDelegate.getInstance().refreshUnreadCount();
        RongIMClient.getInstance()
                .syncConversationReadStatus(conversation.getConversationType(), conversation.getTargetId(), System.currentTimeMillis(), null);
    }

    // Resends a message: the old one is deleted and its content is sent again.
    @Override
    public void addMessage(Message message) {
        LogUtils.debug(TAG, "重新发送消息：" + message);
        // The delete result is not observed, and the list entry is removed right away. The list is
        // copied before removal so a list already handed to the view is not changed.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        messages = new ArrayList<>(messages);
        messages.remove(message);
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            // Text is resent through setStatus with roomLevel false, so block or API errors are
            // not shown inline. Images are resent from their local uri, and other content types
            // are deleted without being resent.
            setStatus(((TextMessage) messageContent).getContent(), false);
        } else if (messageContent instanceof ImageMessage) {
            sendImage(((ImageMessage) messageContent).getLocalUri(), false);
        }
    }


    @Override
    public void setLoading(final boolean refresh) {
        // Example: a first setLoading(false) captures id 0 and sets the flag. A second
        // setLoading(false) returns at the flag check. A setLoading(true) then raises the id to 1,
        // so the first callback compares 0 with 1 and is dropped.
        if (refresh) {
            // On refresh the list is emptied and the anchor reset even when a load is already
            // running. That earlier request is then superseded and its result ignored.
            messages.clear();
            view.onMessagesLoaded(messages);
            oldestMessageId = -1;
            historyRequestId++;
            isLoadingHistory = false;
        }

        if (isLoadingHistory) {
            return;
        }

        isLoadingHistory = true;
        // Captured so the callbacks can tell whether a refresh superseded this request.
        final int requestId = historyRequestId;
        view.loadMore();

        // Asks the client for up to PAGE_SIZE stored messages before the anchor id; the client
        // treats -1 as starting from the newest.
        RongIMClient.getInstance()
                .getHistoryMessages(this.conversation.getConversationType(), this.conversation.getTargetId(), oldestMessageId, PAGE_SIZE, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleHistory((List<Message>) o);
                    }

                    // Stale results are dropped. After a refresh the screen scrolls to the bottom
                    // so the newest page is visible.
                    public void handleHistory(List<Message> messages1) {
                        if (requestId != historyRequestId) {
                            return;
                        }
                        view.loadMessages();
                        onHistoryLoaded(messages1, refresh);

                        if (refresh) {
                            view.scrollToBottom();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (requestId != historyRequestId) {
                            return;
                        }
                        view.loadMessages();
                        onHistoryError(errorCode);
                    }
                });
    }

    /**
     * Clears the in-progress flag so a later call can retry; the list is left unchanged.
     */
    private void onHistoryError(RongIMClient.ErrorCode errorCode) {
        isLoadingHistory = false;
        LogUtils.info(TAG, "code : " + errorCode.getValue() + " , message : " + errorCode.getMessage());
    }

    private void onHistoryLoaded(List<Message> result, boolean refresh) {
        isLoadingHistory = false;
        view.loadMessages();

        // An empty or null page ends paging. The "no more messages" toast is skipped on refresh,
        // because an empty first page means an empty conversation.
        if (result == null || result.size() == 0) {
            if (!refresh) {
                AndroidUtils.showToastRes(R.string.rong_no_more_messages);
            }
            return;
        }

        // 倒序数据
        Collections.reverse(result);
        // Reversing puts the page oldest first so it can be prepended. For example, ids 50 down to
        // 31 become 31..50, the anchor becomes 31, and the next page is requested before it.
        oldestMessageId = result.get(0).getMessageId();
        messages.addAll(0, result);
        // A copy is passed here, so the view never holds the live list from this path.
        view.onMessagesLoaded(new ArrayList<>(messages));
    }


    @Override
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void setStatus(String content, boolean roomLevel) {
        if (!canSend) return;
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setUserInfo(currentUser);
        sendMessageContent(textMessage, roomLevel);
    }

    private void showVipNotice() {
        // Appended to the local list only, with no text and the extra "vip"; nothing is sent or
        // stored.
        sendNotification(null, "vip");
    }

    private void sendImage(Uri uri, boolean roomLevel) {
        if (!canSend) return;
        // The local uri is set as both local and remote uri. Later, sendMessageContent reads
        // getLocalUri().getPath() for the server call.
        ImageMessage imageMessage = ImageMessage.obtain();
        imageMessage.setLocalUri(uri);
        imageMessage.setRemoteUri(uri);
        imageMessage.setUserInfo(currentUser);
        sendMessageContent(imageMessage, roomLevel);
    }

    private void sendImageMessage2(MessageContent messageContent) {
        // Sends through the client directly; every stage is reported to SendImageCallback.
        RongIMClient.getInstance()
                .sendImageMessage(this.conversation.getConversationType(), this.conversation.getTargetId(), messageContent, null, null, new SendImageCallback());
    }

    private void sendMessage2(MessageContent messageContent) {
        // Sends through the client directly; each stage is merged into the list by
        // SendMessageCallback.
        RongIMClient.getInstance().sendMessage(this.conversation.getConversationType(), this.conversation.getTargetId(), messageContent, null, null, new SendMessageCallback());
    }

    /**
     * Writes a local outgoing row with status SENDING without transmitting anything.
     */
    private void insertOutgoingMessage2(MessageContent messageContent, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance()
                .insertOutgoingMessage(this.conversation.getConversationType(), this.conversation.getTargetId(), Message.SentStatus.SENDING, messageContent, callback);
    }

    private void sendMessageContent(MessageContent content, boolean showErrorMessage) {
        // Inserts the message first, so the list entry has a store id that later status updates
        // can match. If the insert fails, nothing is shown and nothing is sent.
        insertOutgoingMessage2(content, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleInsertedMessage((Message) o);
            }

            public void handleInsertedMessage(Message message) {
                // Blocked path: the message is shown, persisted as FAILED, and followed by a vip
                // notice.
                if (!isSendAllowed) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    appendOrUpdateMessage(message);
                    updateSentStatus(message);
                    showVipNotice();
                } else {
                    message.setSentStatus(Message.SentStatus.SENDING);
                    appendOrUpdateMessage(message);

                    MessageContent content = message.getContent();
                    if (content instanceof TextMessage) {
                        String textContent = ((TextMessage) message.getContent()).getContent();
                        sendToServer(message, "TxtMsg", textContent, null, showErrorMessage);
                    } else {
                        // Only setStatus and sendImage reach this method, so non-text content here
                        // is an ImageMessage.
                        String imgPath = ((ImageMessage) message.getContent()).getLocalUri().getPath();
                        sendToServer(message, "ImgMsg", null, imgPath, showErrorMessage);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void sendToServer(final Message message, String type, String content, String imgPath, final boolean showErrorMessage) {
        // With a provider present, checkAndSend decides locally and MessageApi is not called.
        // showErrorMessage is passed as its roomLevel flag.
        if (RongCloudDelegate.getInstance().getProvider() != null) {
            checkAndSend(message, showErrorMessage);
            return;
        }

        // Posts the type tag, target and either text or image path. The subscription is disposed
        // when the owner reaches ON_DESTROY.
        MessageApi.getInstance()
                .sendMessage(type, conversation.getTargetId(), content, imgPath)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        LogUtils.info(TAG, "过数美成功了");
                        // Status changes go onto copies from MessageHelper.copyMessage.
                        // updateSentStatus then persists each one and swaps it into the list.
                        Message sentMessage = MessageHelper.copyMessage(message);
                        sentMessage.setSentStatus(Message.SentStatus.SENT);
                        updateSentStatus(sentMessage);
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException error) {
                        Message failedMessage = MessageHelper.copyMessage(message);
                        failedMessage.setSentStatus(Message.SentStatus.FAILED);
                        updateSentStatus(failedMessage);

                        if (error.getCode() == 106) {
                            showVipNotice();
                        } else if (showErrorMessage) {
                            InformationNotificationMessage notification = InformationNotificationMessage.obtain(error.getMessage());
                            Message errorMessage = Message.obtain(conversation.getTargetId(), conversation.getConversationType(), notification);
                            appendOrUpdateMessage(errorMessage);
                        }

                        return !showErrorMessage;
                    }

                    @Override
                    protected boolean shouldShowNetworkError(NetworkException error) {
                        Message failedMessage = MessageHelper.copyMessage(message);
                        failedMessage.setSentStatus(Message.SentStatus.FAILED);
                        updateSentStatus(failedMessage);

                        return super.shouldShowNetworkError(error);
                    }
                });
    }

    private void checkAndSend(Message message, boolean roomLevel) {
        // Not blocked means the message is marked SENT with no further check. Blocked means it is
        // marked FAILED, and the provider's block text appears inline for room-level sends or as a
        // toast otherwise.
        boolean blocked = RongCloudDelegate.getInstance().getProvider().isBlocked();
        if (!blocked) {
            LogUtils.info(TAG, "校验成功了");

            Message mes = MessageHelper.copyMessage(message);
            mes.setSentStatus(Message.SentStatus.SENT);

            updateSentStatus(mes);
        } else  {
            Message mes = MessageHelper.copyMessage(message);
            mes.setSentStatus(Message.SentStatus.FAILED);
            updateSentStatus(mes);

            String blockMessage = RongCloudDelegate.getInstance().getProvider().getBlockMessage();
            if (roomLevel) {
                sendNotification(blockMessage, null);
            } else {
                AndroidUtils.showToast(blockMessage);
            }
        }
    }


    private void sendNotification(String message, String url) {
        // Builds an information notice with the given text and the url as its extra. It is
        // appended to the local list only and is never sent or stored.
        InformationNotificationMessage content = InformationNotificationMessage.obtain(message);
        content.setExtra(url);
        Message errorMessage = Message.obtain(conversation.getTargetId(), conversation.getConversationType(), content);
        appendOrUpdateMessage(errorMessage);
    }

    private void updateSentStatus(final Message msg) {
        // The list is updated only after the store accepts the new status; on error the screen
        // keeps the old state.
        RongIMClient.getInstance()
                .setMessageSentStatus(msg, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleStatusUpdated((Boolean) o);
                    }

                    public void handleStatusUpdated(Boolean aBoolean) {
                        appendOrUpdateMessage(msg);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

    }

    // Fetches the room id and sends a private live invite to the target.
    @Override
    public void clearMessages() {
        // Each step runs in order: fetchRoomId, then buildInviteJson inside map, then on success a
        // CustomerMessage with the localized invite text and the JSON as extra, sent via
        // sendMessage2.
        MessageApi.getInstance()
                .fetchRoomId(conversation.getTargetId())
                .map(bean -> buildInviteJson(bean))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String json) {
                        CustomerMessage message = CustomerMessage.obtain(AndroidUtils.getString(R.string.rong_invite_private_live));
                        message.setExtra(json);
                        sendMessage2(message);
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        Object data = e.getData();
                        String message = e.getMessage();
                        JSONObject object;
                        try {
                            // A ClassCastException from non-JSONObject data falls back to an empty
                            // object, so optString("url") yields an empty string.
                            object = data != null ? (JSONObject) data : new JSONObject();
                        } catch (Exception ex) {
                            object = new JSONObject();
                        }
                        // Code 101 with an empty message gets the localized "verify first" text.
                        // Every API error here becomes an inline notice, and the observer is told
                        // not to show it again.
                        if (e.getCode() == 101 && TextUtils.isEmpty(message)) {
                            message = AndroidUtils.getString(R.string.rong_verify_first);
                        }
                        sendNotification(message, object.optString("url"));
                        return false;
                    }
                });
    }

    private static String buildInviteJson(RoomIdBean bean) throws Exception {
        // The JSON holds formatType, jumpKey, a private flag and the room id as rid. The
        // ClickMessage dispatch is a side effect that runs inside the map step, before the invite
        // is sent.
        JSONObject json = new JSONObject();
        json.put("formatType", "privateInvite");
        json.put("jumpKey", "room");
        json.put("private", true);
        json.put("rid", bean.roomId);

        ClickMessage message = new ClickMessage("private");
        message.title = bean.roomId;

        ActionDispatcher.getInstance().dispatch(message);
        return json.toString();
    }

    // Saves the text draft of this conversation.
    @Override
    public void removeMessageById(String draft) {
        // With an empty list the draft is not saved at all. Otherwise the conversation's latest
        // message is set to the last entry before the draft is stored.
        if (messages.size() <= 0) return;
        Message message = messages.get(messages.size() - 1);
        conversation.setLatestMessage(message.getContent());
        conversation.setDraft(draft);
        RongIMClient.getInstance()
                .saveTextMessageDraft(this.conversation.getConversationType(), this.conversation.getTargetId(), draft, null);
    }

    // Sends a local image file.
    @Override
    public void showText(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith(FILE_PREFIX)) {
            url = FILE_PREFIX + url;
        }
        sendImage(Uri.parse(url), true);
    }

    private static final String FILE_PREFIX = "file://";

    private void appendOrUpdateMessage(Message message) {
        LogUtils.info(TAG, "更新消息：" + message);
        // Matching uses Message.equals. A new message is appended to the same list instance, and
        // both branches scroll to the bottom.
        int index = messages.indexOf(message);
        if (index == -1) {
            messages.add(message);
            view.onMessagesLoaded(messages);
            view.scrollToBottom();
        } else {
            // An existing entry is replaced in a fresh copy of the list.
            messages = new ArrayList<>(messages);
            messages.set(index, message);
            // When the list holds exactly one message, the anchor follows it so the next history
            // page starts before it.
            if (messages.size() == 1) {
                oldestMessageId = messages.get(0).getMessageId();
            }
            view.onMessagesLoaded(messages);
            view.scrollToBottom();
        }
    }

    @Override
    public void removeMessage(final Message message) {
        // Deletes from the store first. Only on success is the message removed from a copied list,
        // the anchor moved and the conversation's latest-message fields refreshed. On error the
        // list is unchanged.
        RongIMClient.getInstance()
                .deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean aBoolean) {
                        messages = new ArrayList<>(messages);
                        messages.remove(message);
                        view.onMessagesLoaded(messages);

                        // If the anchor itself was deleted, the new first entry becomes the
                        // anchor. For example, deleting 31 from 31, 32, … makes 32 the anchor.
                        if (message.getMessageId() == oldestMessageId && messages != null && messages.size() > 0) {
                            oldestMessageId = messages.get(0).getMessageId();
                        }

                        // With an empty list the conversation's latest message is cleared.
                        // Otherwise the content, id, received time and sent time are copied from
                        // the new last entry.
                        Message latest = messages.size() > 0 ? messages.get(messages.size() - 1) : null;
                        if (latest == null) {
                            conversation.setLatestMessage(null);
                        } else {
                            conversation.setLatestMessage(latest.getContent());
                            conversation.setLatestMessageId(latest.getMessageId());
                            conversation.setReceivedTime(latest.getReceivedTime());
                            conversation.setSentTime(latest.getSentTime());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * Attach, success and error each merge the message the client reports into the list, so one
     * entry moves from SENDING to its final status. Progress is ignored.
     */
    private class SendImageCallback extends RongIMClient.SendImageMessageCallback {

        @Override
        public void onAttached(Message message) {
            LogUtils.info(TAG, "消息插入数据库成功了：" + message);
            appendOrUpdateMessage(message);
        }

        @Override
        public void onSuccess(Message message) {
            LogUtils.info(TAG, "消息发送成功了：" + message);
            appendOrUpdateMessage(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode e) {
            LogUtils.info(TAG, "消息发送失败了：" + message + " msg : " + e.getMessage() + " , errorCode : " + e.getValue());
            appendOrUpdateMessage(message);
        }

        @Override
        public void onProgress(Message message, int i) {
        }
    }

    /**
     * Same merging for non-image sends. onAttached adds the stored row, and the later callbacks
     * replace it through the indexOf match.
     */
    private class SendMessageCallback implements IRongCallback.ISendMessageCallback {
        @Override
        public void onAttached(Message message) {
            LogUtils.info(TAG, "消息插入数据库成功了：" + message);
            appendOrUpdateMessage(message);
        }

        @Override
        public void onSuccess(Message message) {
            LogUtils.info(TAG, "消息发送成功了：" + message);
            appendOrUpdateMessage(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode e) {
            LogUtils.info(TAG, "消息发送失败了：" + message + " msg : " + e.getMessage() + " , errorCode : " + e.getValue());
            appendOrUpdateMessage(message);
        }
    }
}
