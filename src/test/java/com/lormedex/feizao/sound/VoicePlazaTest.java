package com.lormedex.feizao.sound;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void thePlazaListsTheVoiceActorsAndATapOpensTheCard() throws Exception {
        Activity main = SoundRun.mainScreen("1001");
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
        Activity main = SoundRun.mainScreen("1001");
        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);

        // another user's clip: asked first, then paid as a gift to its owner
        AppRun.tap(card, "12''");
        SoundRun.tapInDialog(card.getString(R.string.listen_continue));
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
        assertEquals("com.gj.rong.activity.RongConversationActivity", chat.getComponent().getClassName());

        AppRun.tap(card, "TA的派对");
        Intent party = shadowOf(card.getApplication()).getNextStartedActivity();
        assertNotNull(party);
        assertEquals("5002", party.getStringExtra("EXTRA_RID"));
    }

    @Test
    public void aShortBalanceAnswersRecharge() throws Exception {
        Activity main = SoundRun.mainScreen("1003");
        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);
        AppRun.tap(card, "20''");
        assertNotNull(SoundRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.recharge_now)));
        assertTrue(ApiServer.store().soundPlaza.paid.get("1003").isEmpty());
    }
}
