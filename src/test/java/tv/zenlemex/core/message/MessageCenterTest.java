/*
 * Checks that MessageCenter hands events only to listeners registered for their type, and only on
 * the main looper. A background thread sends an event of a registered type and one of an
 * unregistered type. Nothing arrives until the main looper is idled. Then only the registered
 * event arrives, on the main thread. After unregistering, a further event of a registered type
 * reaches no listener.
 */
package tv.zenlemex.core.message;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void messagesReachTheirTypesListenersOnTheMainThread() throws Exception {
        List<String> got = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        MessageListener listener = event -> {
            got.add(event.type + ":" + event.data);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        };
        MessageCenter center = MessageCenter.getInstance();
        center.register(new String[]{"onSendGift", "onLogin"}, listener);

        Thread socket = new Thread(() -> {
            center.sendMessage(new MessageEvent("onSendGift", null, "rose"));
            center.sendMessage(new MessageEvent("onChatMatch", null, "ignored"));
        });
        socket.start();
        socket.join();
        assertTrue(got.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals("[onSendGift:rose]", got.toString());
        assertEquals("[true]", onMain.toString());

        center.unregister(new String[]{"onSendGift", "onLogin"}, listener);
        center.sendMessage(new MessageEvent("onLogin", null, "x"));
        assertEquals(1, got.size());
    }
}
