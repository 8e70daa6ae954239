/*
 * A map from type to listener list, guarded by the instance lock, records subscriptions.
 * sendMessage routes every event to dispatch on the main thread, which copies the type's list
 * under the lock and then calls each listener outside it, in registration order. Because delivery
 * works on the copy, a listener may register or unregister during onMessage without disturbing the
 * loop.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each message to the listeners registered for its type, on the main thread.
 */
public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final Map<String, List<MessageListener>> listeners = new HashMap<>();

    private Handler mainHandler;

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // contains uses equals, so registering the same listener twice for a type still yields one
        // delivery per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void register(String[] types, MessageListener listener) {
        for (String type : types) {
            register(type, listener);
        }
    }

    public synchronized void unregister(String type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void unregister(String[] types, MessageListener listener) {
        for (String type : types) {
            unregister(type, listener);
        }
    }

    /**
     * Delivers the message to its type's listeners: at once on the main thread, else posted to it.
     */
    public void sendMessage(final MessageEvent event) {
        // On the main thread the listeners run before sendMessage returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
            return;
        }
        synchronized (this) {
            // Made lazily under the lock so concurrent senders share one handler.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Listeners are looked up when the post runs, so one unregistered in the meantime misses
        // the event.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }

    private void dispatch(MessageEvent event) {
        List<MessageListener> targets;
        synchronized (this) {
            List<MessageListener> list = listeners.get(event.type);
            if (list == null) {
                return;
            }
            // Because of the copy, a listener removed during this delivery still receives this
            // event.
            targets = new ArrayList<>(list);
        }
        for (MessageListener listener : targets) {
            listener.onMessage(event);
        }
    }
}
