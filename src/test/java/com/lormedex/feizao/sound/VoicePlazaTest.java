package com.lormedex.feizao.sound;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * The voice plaza jobs as a user runs them from the main screen's sound tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoicePlazaTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void reset() throws Exception {
        ApiServer.reset();
    }

    private Activity mainScreen(String uid) throws Exception {
        Application app = AppRun.app();
        // the app's start ran ARouter's init before the run gave it its route tables: its
        // interceptors, and the context of this run
        InterceptorServiceImpl interceptors = new InterceptorServiceImpl();
        interceptors.init(app);
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        ReflectionHelpers.setStaticField(router, "interceptorService", interceptors);
        ReflectionHelpers.setStaticField(router, "mContext", app);
        AppRun.signIn(uid);
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        AppRun.frames(20);
        return main;
    }

    @Test
    public void thePlazaListsTheVoiceActorsAndATapOpensTheCard() throws Exception {
        Activity main = mainScreen("1001");
        List<String> shown = AppRun.texts(main);
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.home_social_sound)));
        assertTrue(shown.toString(), shown.contains("Bob"));
        assertTrue(shown.toString(), shown.contains("Carol"));
        assertTrue(shown.toString(), shown.contains("哄睡"));

        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);
        AppRun.frames(10);
        shown = AppRun.texts(card);
        assertEquals(SoundCardActivity.class, card.getClass());
        assertTrue(shown.toString(), shown.contains("Bob sings at night"));
    }

    @Test
    public void theCardPlaysAPaidClipFollowsChatsAndGoesToTheParty() throws Exception {
        Activity main = mainScreen("1001");
        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);

        // another user's clip: asked first, then paid as a gift to its owner
        AppRun.tap(card, "12''");
        tapInDialog(card.getString(R.string.listen_continue));
        assertEquals(480, ApiServer.store().users.get("1001").coin);
        assertEquals(1220, ApiServer.store().users.get("1002").coin);
        // the gift's note was shown (the run's timers run at once, so it is hidden again)
        assertEquals("你送给Bob一份礼物", ((TextView) card.findViewById(R.id.tvGift)).getText().toString());

        AppRun.tap(card, card.getString(R.string.cancel_focus));
        assertFalse(ApiServer.store().follows("1001", "1002"));
        AppRun.tap(card, card.getString(R.string.follow));
        assertTrue(ApiServer.store().follows("1001", "1002"));

        AppRun.tap(card, "私聊");
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertNotNull(chat);
        System.out.println("[run] chat: " + chat);

        AppRun.tap(card, "TA的派对");
        Intent party = shadowOf(card.getApplication()).getNextStartedActivity();
        assertNotNull(party);
        assertEquals("5002", party.getStringExtra("EXTRA_RID"));
    }

    @Test
    public void aShortBalanceAnswersRecharge() throws Exception {
        Activity main = mainScreen("1003");
        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);
        AppRun.tap(card, "20''");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.recharge_now)));
        assertTrue(ApiServer.store().soundPlaza.paid.get("1003").isEmpty());
    }

    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows no " + text, view);
        assertTrue(view.performClick());
        AppRun.frames(5);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
