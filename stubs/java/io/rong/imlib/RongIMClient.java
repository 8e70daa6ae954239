// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient: the connected user's client over the
// in-memory IMCloud. Callbacks run on the calling thread; received messages on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum BlacklistStatus {IN_BLACK_LIST, NOT_IN_BLACK_LIST}

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static ReadReceiptListener readReceiptListener;
    private volatile String userId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        IMCloud.register(type);
    }

    /**
     * A token never passed to IMCloud.registerToken gives onTokenIncorrect, and onError is never
     * called here, while the SDK also reports connection failures through onError.
     */
    public static void connect(String token, ConnectCallback callback) {
        String uid = IMCloud.uidOf(token);
        if (uid == null) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        INSTANCE.userId = uid;
        if (callback != null) {
            callback.onSuccess(uid);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public void logout() {
        userId = null;
    }

    public String getCurrentUserId() {
        return userId;
    }

    void onReceived(String uid, final Message message) {
        if (!uid.equals(userId) || receiveListener == null) {
            return;
        }
        // The listener always gets left as 0 here, since each message arrives alone; the SDK
        // passes how many messages of a received batch remain.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (receiveListener != null) {
                receiveListener.onReceived(message, 0);
            }
        });
    }

    /** The connected user's inbox; null (and onError) when nobody is connected. */
    private IMCloud.Box box(ResultCallback<?> callback) {
        if (userId == null) {
            if (callback != null) {
                callback.onError(ErrorCode.IPC_DISCONNECT);
            }
            return null;
        }
        return IMCloud.box(userId);
    }

    private static boolean inConversation(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId().equals(targetId);
    }

    private static boolean countsUnread(Message m) {
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                && tag != null && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        synchronized (IMCloud.class) {
            IMCloud.Box box = box(callback);
            if (box == null) {
                return;
            }
            for (int i = box.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Message m = box.messages.get(i);
                if (inConversation(m, type, targetId) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    page.add(IMCloud.copy(m));
                }
            }
        }
        callback.onSuccess(page);
    }

    /** The connected user's conversations, latest activity first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        Map<String, Conversation> byKey = new LinkedHashMap<>();
        synchronized (IMCloud.class) {
            IMCloud.Box box = box(callback);
            if (box == null) {
                return;
            }
            for (Message m : box.messages) {
                Conversation c = conversation(byKey, m.getConversationType(), m.getTargetId(), box);
                c.setLatestMessage(m.getContent());
                c.setLatestMessageId(m.getMessageId());
                c.setSentTime(m.getSentTime());
                c.setReceivedTime(m.getReceivedTime());
                c.setSenderUserId(m.getSenderUserId());
                if (countsUnread(m)) {
                    c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
                }
            }
            for (String key : box.drafts.keySet()) {
                int colon = key.indexOf(':');
                conversation(byKey, Conversation.ConversationType.valueOf(key.substring(0, colon)), key.substring(colon + 1), box);
            }
        }
        List<Conversation> list = new ArrayList<>(byKey.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        callback.onSuccess(list);
    }

    private static Conversation conversation(Map<String, Conversation> byKey, Conversation.ConversationType type,
                                             String targetId, IMCloud.Box box) {
        String key = type + ":" + targetId;
        Conversation c = byKey.get(key);
        if (c == null) {
            c = new Conversation();
            c.setConversationType(type);
            c.setTargetId(targetId);
            c.setDraft(box.drafts.get(key));
            byKey.put(key, c);
        }
        return c;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int count = 0;
        synchronized (IMCloud.class) {
            IMCloud.Box box = box(callback);
            if (box == null) {
                return;
            }
            for (Message m : box.messages) {
                if (countsUnread(m)) {
                    count++;
                }
            }
        }
        callback.onSuccess(count);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        syncConversationReadStatus(type, targetId, Long.MAX_VALUE, null);
        if (callback != null) {
            callback.onSuccess(userId != null);
        }
    }

    /** Marks the conversation's messages sent up to timestamp as read. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp,
                                           OperationCallback callback) {
        synchronized (IMCloud.class) {
            if (userId != null) {
                for (Message m : IMCloud.box(userId).messages) {
                    if (inConversation(m, type, targetId) && m.getSentTime() <= timestamp) {
                        m.getReceivedStatus().setRead();
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message stored = find(messageId);
        if (stored != null) {
            stored.setReceivedStatus(new Message.ReceivedStatus(status.getFlag()));
        }
        if (callback != null) {
            callback.onSuccess(stored != null);
        }
    }

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        Message stored = find(message.getMessageId());
        if (stored != null) {
            stored.setSentStatus(message.getSentStatus());
        }
        if (callback != null) {
            callback.onSuccess(stored != null);
        }
    }

    private Message find(int messageId) {
        synchronized (IMCloud.class) {
            if (userId != null) {
                for (Message m : IMCloud.box(userId).messages) {
                    if (m.getMessageId() == messageId) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean deleted = false;
        synchronized (IMCloud.class) {
            IMCloud.Box box = box(callback);
            if (box == null) {
                return;
            }
            for (Iterator<Message> it = box.messages.iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int messageId : messageIds) {
                    if (id == messageId) {
                        it.remove();
                        deleted = true;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(deleted);
        }
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        synchronized (IMCloud.class) {
            IMCloud.Box box = box(callback);
            if (box == null) {
                return;
            }
            if (content == null || content.isEmpty()) {
                box.drafts.remove(type + ":" + targetId);
            } else {
                box.drafts.put(type + ":" + targetId, content);
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** Stores an outgoing message locally only. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, ResultCallback<Message> callback) {
        Message message = outgoing(type, targetId, content, status);
        if (message == null) {
            callback.onError(ErrorCode.IPC_DISCONNECT);
            return;
        }
        callback.onSuccess(message);
    }

    private Message outgoing(Conversation.ConversationType type, String targetId, MessageContent content, Message.SentStatus status) {
        if (userId == null) {
            return null;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(status);
        return IMCloud.store(userId, message);
    }

    /** Stores the message locally, then delivers it to the target's inbox. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        Message message = outgoing(type, targetId, content, Message.SentStatus.SENDING);
        if (message == null) {
            callback.onError(Message.obtain(targetId, type, content), ErrorCode.IPC_DISCONNECT);
            return;
        }
        callback.onAttached(message);
        boolean delivered = IMCloud.deliver(userId, targetId, message.getObjectName(), content.encode());
        message = IMCloud.copy(message);
        message.setSentStatus(delivered ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        setMessageSentStatus(message, null);
        if (delivered) {
            callback.onSuccess(message);
        } else {
            callback.onError(message, ErrorCode.REJECTED_BY_BLACKLIST);
        }
    }

    /**
     * No upload happens: onProgress is called once, with 100, just before onSuccess, whereas the
     * SDK uploads the image first and reports progress along the way.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, final SendImageMessageCallback callback) {
        sendMessage(type, targetId, content, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    public void addToBlacklist(String uid, OperationCallback callback) {
        blacklist(uid, true, callback);
    }

    public void removeFromBlacklist(String uid, OperationCallback callback) {
        blacklist(uid, false, callback);
    }

    private void blacklist(String uid, boolean add, OperationCallback callback) {
        synchronized (IMCloud.class) {
            if (userId == null) {
                if (callback != null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                }
                return;
            }
            if (add) {
                IMCloud.box(userId).blacklist.add(uid);
            } else {
                IMCloud.box(userId).blacklist.remove(uid);
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void getBlacklistStatus(String uid, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (IMCloud.class) {
            IMCloud.Box box = box(callback);
            if (box == null) {
                return;
            }
            in = box.blacklist.contains(uid);
        }
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }
}
