// Stand-in for RongCloud's servers behind IMLib: one in-memory inbox per user of this process
// (messages, drafts, blacklist), the registered message types, and the tokens that may connect.
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMCloud {

    /** One user's inbox. */
    static class Box {
        final List<Message> messages = new ArrayList<>();
        final Map<String, String> drafts = new HashMap<>();
        final Set<String> blacklist = new HashSet<>();
    }

    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Box> BOXES = new HashMap<>();
    private static int lastId;

    static {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(InformationNotificationMessage.class);
    }

    static synchronized void register(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    /** The app server issues a user's token here; connect accepts only issued tokens. */
    public static synchronized void registerToken(String token, String uid) {
        TOKENS.put(token, uid);
    }

    static synchronized String uidOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    public static String objectNameOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** Decodes a message body with its registered type; null for an unregistered one. */
    public static synchronized MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized Box box(String uid) {
        Box box = BOXES.get(uid);
        if (box == null) {
            box = new Box();
            BOXES.put(uid, box);
        }
        return box;
    }

    /** Stores a copy of message in uid's inbox under a new id and returns another copy. */
    static synchronized Message store(String uid, Message message) {
        message.setMessageId(++lastId);
        int flag = message.getContent() == null ? MessageTag.ISPERSISTED
                : message.getContent().getClass().getAnnotation(MessageTag.class).flag();
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            box(uid).messages.add(copy(message));
        }
        return copy(message);
    }

    /**
     * Puts a message from fromUid into toUid's inbox, as the server side does, and hands it to
     * toUid's client if it is connected. False when toUid has blacklisted fromUid.
     */
    public static boolean deliver(String fromUid, String toUid, String objectName, byte[] data) {
        Message received;
        synchronized (IMCloud.class) {
            if (box(toUid).blacklist.contains(fromUid)) {
                return false;
            }
            MessageContent content = decode(objectName, data);
            received = new Message();
            received.setTargetId(fromUid);
            // Every delivery is filed as a private conversation with the sender, whatever type the
            // sender used; the RongCloud service files group messages under the group's ID.
            received.setConversationType(io.rong.imlib.model.Conversation.ConversationType.PRIVATE);
            received.setContent(content);
            received.setObjectName(objectName);
            received.setSenderUserId(fromUid);
            received.setMessageDirection(Message.MessageDirection.RECEIVE);
            received.setSentStatus(Message.SentStatus.SENT);
            received.setSentTime(System.currentTimeMillis());
            received.setReceivedTime(System.currentTimeMillis());
            received = store(toUid, received);
        }
        RongIMClient.getInstance().onReceived(toUid, received);
        return true;
    }

    /** Empties every inbox. */
    public static synchronized void reset() {
        BOXES.clear();
    }

    /** Copies of the messages in uid's inbox, oldest first. */
    public static synchronized List<Message> messagesOf(String uid) {
        List<Message> list = new ArrayList<>();
        for (Message message : box(uid).messages) {
            list.add(copy(message));
        }
        return list;
    }

    static Message copy(Message m) {
        Message c = new Message();
        c.setMessageId(m.getMessageId());
        c.setTargetId(m.getTargetId());
        c.setConversationType(m.getConversationType());
        c.setContent(m.getContent());
        c.setObjectName(m.getObjectName());
        c.setSenderUserId(m.getSenderUserId());
        c.setMessageDirection(m.getMessageDirection());
        c.setSentStatus(m.getSentStatus());
        c.setReceivedStatus(new Message.ReceivedStatus(m.getReceivedStatus().getFlag()));
        c.setSentTime(m.getSentTime());
        c.setReceivedTime(m.getReceivedTime());
        c.setExtra(m.getExtra());
        c.setUId(m.getUId());
        return c;
    }
}
