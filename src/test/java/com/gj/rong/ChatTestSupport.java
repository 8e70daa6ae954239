/*
 * Shared setup and view helpers for the chat tests. login must run at the start of each test: it
 * starts or resets ApiServer, points the app's network client at it with a uid cookie, resets
 * IMCloud, and connects the user to the IM with the store's token. Screens opened through open or
 * openConversation are kept in a static list until leave destroys them, which the tests do after
 * each case. deliver, idle, layout, row and find then drive the main looper and look up views by
 * id, text or type.
 */
package com.gj.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Consts;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RongModel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.server.ApiServer;
import stub.server.Store;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.AndroidUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tests' world: one in-process server (the app's setting "feizao.server" points at it),
 * the seed's state, and a user logged in (uid cookie) and connected to the IM.
 */
class ChatTestSupport {

    /**
     * Zero until the first login starts the server. It is static, so later tests in the same JVM
     * reuse the server instead of starting another.
     */
    private static int port;
    /**
     * Every activity opened through open is kept here, so that leave can destroy it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** The test's screens close, so that they stop listening to the IM. */
    static void leave() {
        for (ActivityController<?> screen : screens) {
            // Each screen moves through pause and stop before destroy, in the order Android uses.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    static void login(String uid) throws Exception {
        if (port == 0) {
            // start() picks its own port, and the system property is set before anything in this
            // method reads Consts.BASE_URL_SERVER.
            port = ApiServer.start();
            System.setProperty("feizao.server", "http://127.0.0.1:" + port);
            // the setting is read once: when an earlier test read it, the server goes where it points
            int configured = HttpUrl.parse(Consts.BASE_URL_SERVER).port();
            if (configured != port) {
                port = ApiServer.start(configured, new File("stubs/server/seed.json"));
            }
        } else {
            // Later logins reuse the running server and call reset on it instead of starting
            // another.
            ApiServer.reset();
        }
        // IMCloud is reset on every login, before this user connects.
        IMCloud.reset();
        // the app's io work runs in place, so a test only idles the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        AndroidUtils.init(context);
        CookieJarImpl cookies = new CookieJarImpl(context);
        HttpUrl url = HttpUrl.parse("http://127.0.0.1:" + port + "/");
        cookies.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "uid=" + uid)));
        // The app's download manager gets a new configuration with this cookie jar, so its
        // requests identify the user.
        DownloadManager.getInstance().init(new NetworkConfig.Builder(context).cookieJar(cookies).useCookies(true).build());
        Store.User user = ApiServer.store().users.get(uid);
        // The IM token is looked up per uid in the server's store. A refused token fails the test
        // through AssertionError, while onSuccess and onError do nothing.
        RongCloudDelegate.getInstance().connect(ApiServer.store().imTokens.get(uid), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
                throw new AssertionError("token refused");
            }
        });
        // The nickname and head picture come from the store, so screens show the seeded user data.
        RongCloudDelegate.getInstance().updateUserInfo(uid, user.nickname, user.headPic);
    }

    /** A text message from one user to another, as the server delivers it. */
    static void deliver(String fromUid, String toUid, String text) {
        // text goes into the JSON as is, so callers pass plain text without quotes or backslashes.
        String json = "{\"content\":\"" + text + "\",\"user\":{\"id\":\"" + fromUid + "\"}}";
        // Idling afterwards lets the app's listeners handle the delivered message before the
        // caller goes on.
        IMCloud.deliver(fromUid, toUid, "RC:TxtMsg", json.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    /** Opens the conversation with a user the way the app does. */
    static Activity openConversation(String uid, String nickname) {
        Conversation conversation = new Conversation();
        conversation.setTargetId(uid);
        conversation.setConversationTitle(nickname);
        conversation.setConversationType(Conversation.ConversationType.PRIVATE);
        IMUserInfo userInfo = new IMUserInfo();
        userInfo.uid = uid;
        userInfo.nickname = nickname;
        Context context = RuntimeEnvironment.getApplication();
        RongConversationActivity.start(context, new RongModel(conversation, userInfo));
        // start only records the intent here; open then launches it, so the screen is tracked for
        // leave.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(RongConversationActivity.class, intent);
    }

    static Activity open(Class<? extends Activity> type, Intent intent) {
        // setup takes the activity through create, start and resume, and makes it visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The list laid out, so that its rows are views. */
    static RecyclerView layout(RecyclerView list) {
        idle();
        // A fixed size of 480 by 4000 pixels gives the RecyclerView room to bind rows; without a
        // layout pass it has no child views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The row of the list whose view id shows text, or null. */
    static View row(RecyclerView list, int id, String text) {
        layout(list);
        // Only children that have been laid out are searched, so a row below the 4000-pixel height
        // would not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View view = child.findViewById(id);
            // The whole text must match exactly; a view with that id that is not a TextView is
            // skipped.
            if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Searches depth first: it returns root itself if it matches, otherwise the first match in
     * child order, or null.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
