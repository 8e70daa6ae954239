/*
 * Runs the voice plaza from the main screen's sound tab as different seed users against the
 * in-process ApiServer. It checks both what the screens show and what the store records: coins,
 * follows and paid plays. NATIVE graphics mode makes Robolectric draw with native graphics, which
 * is why AppRun.app loads them early on the test's thread. The last test skips the screens and
 * calls AudioPlazaApi directly, to confirm the server answers requests that break the card's rules
 * with error code 2.
 */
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import tv.zenlemex.core.network.exception.NetworkException;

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
        // Balances are asserted as absolute values, so every test must start from the seed's
        // store.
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

        // Tapping the actor's name opens the card screen. The ten extra frames then let its
        // content load before texts are read.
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
        // The card plays another user's clip only after the listener agrees in the dialog.
        AppRun.tapInDialog(card.getString(R.string.listen_continue));
        // After one paid play, 1001's balance is 480 and 1002's is 1220.
        assertEquals(480, ApiServer.store().users.get("1001").coin);
        assertEquals(1220, ApiServer.store().users.get("1002").coin);
        // the gift's note was shown (the run's timers run at once, so it is hidden again)
        assertEquals("你送给Bob一份礼物", ((TextView) card.findViewById(R.id.tvGift)).getText().toString());

        // The card opens already following 1002, since the cancel button shows. Tapping it and
        // then follow checks that both directions reach the store.
        AppRun.tap(card, card.getString(R.string.cancel_focus));
        assertFalse(ApiServer.store().follows("1001", "1002"));
        AppRun.tap(card, card.getString(R.string.follow));
        assertTrue(ApiServer.store().follows("1001", "1002"));

        AppRun.tap(card, "私聊");
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals("com.gj.rong.activity.RongConversationActivity", chat.getComponent().getClassName());

        AppRun.tap(card, "TA的派对");
        // The party room is started from the application context, not from the card, so its intent
        // is read from the application's shadow.
        Intent party = shadowOf(card.getApplication()).getNextStartedActivity();
        assertNotNull(party);
        // 5002 is the room id the card sends for 1002's party.
        assertEquals("5002", party.getStringExtra("EXTRA_RID"));
    }

    @Test
    public void aShortBalanceAnswersRecharge() throws Exception {
        Activity main = SoundRun.mainScreen("1003");
        AppRun.tap(main, "Bob");
        Activity card = AppRun.next(main);
        // User 1003 cannot afford this clip, so a recharge offer is expected instead of a play.
        AppRun.tap(card, "20''");
        assertNotNull(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.recharge_now)));
        // The paid map must already hold an entry for 1003. That entry stays empty, because no
        // payment was made.
        assertTrue(ApiServer.store().soundPlaza.paid.get("1003").isEmpty());
    }

    /** The server's answer code to the call, as the app receives it. */
    private static int errno(Observable<?> call) {
        // Subscribes, then runs two looper frames so the answer arrives.
        TestObserver<?> observer = call.test();
        AppRun.frames(2);
        observer.assertNoValues();
        // The call must fail without emitting values. Its first error is read as a
        // NetworkException, and any other error type ends the test with a ClassCastException.
        return ((NetworkException) observer.errors().get(0)).getCode();
    }

    @Test
    public void theServerKeepsTheCardsRules() throws Exception {
        // Only the app and a session are needed here, because the API object is called without any
        // screen.
        AppRun.app();
        AppRun.signIn("1003");
        AudioPlazaApi api = AudioPlazaApi.getInstance();
        File clip = File.createTempFile("clip", ".m4a");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // These two uploads differ only in their second argument, 4 and 31, and both are refused.
        assertEquals(2, errno(api.uploadVoice(1, 4, clip)));
        assertEquals(2, errno(api.uploadVoice(1, 31, clip)));
        // Four ids at once are refused, one more than the editor lets a user choose.
        assertEquals(2, errno(api.queryAudioByIds(new Integer[]{11, 12, 13, 14})));
        // Carol's only clip stays
        assertEquals(2, errno(api.deleteVoice(2, 3)));
        // a card with nothing on it is not put under review
        AppRun.signIn("1001");
        // 1001's card holds nothing, so applying is refused, and the stored card is left with
        // verifyStatus -2.
        assertEquals(2, errno(api.applyAudioPlaza()));
        assertEquals(-2, ApiServer.store().soundPlaza.cards.get(2).verifyStatus);
    }
}
