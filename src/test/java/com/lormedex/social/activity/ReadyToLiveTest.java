/*
 * Robolectric tests of the screen a social room's host fills in before going live. Before each
 * test the stub server is reset, user 1002 signs in and permissions are granted. A sticky
 * connectivity broadcast is sent so the screen loads room 5002's setup when it opens. Tests type
 * into the title, notice and welcome fields and tap start. Each then checks either the opened
 * SocialRoomActivity plus the server's store, or the toast and the lack of any started screen.
 */
package com.lormedex.social.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.lormedex.feizao.R;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;
import stub.server.Store;
import tv.zenlemex.core.util.AndroidUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going live as a social room's host: the prepare screen, as the hub's go-live entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadyToLiveTest {

    private Application app;
    private Activity ready;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void prepare() throws Exception {
        // A fresh store for each test, so a room set live by one test's start does not carry into
        // the next.
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1002");
        // Granted up front, as though the user had already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // the system's sticky connectivity broadcast, which the screen's network receiver gets
        // when it registers, and then loads the room's setup
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A multi-live prepare screen for room 5002. Extras are given as the hub's go-live entry
        // sends them.
        ready = AppRun.open(new Intent(app, ReadyToLiveActivity.class).putExtra("extra_rid", "5002")
                .putExtra("extra_is_multi_live", true));
    }

    private void type(int id, String text) {
        ((EditText) ready.findViewById(id)).setText(text);
    }

    /** A tap on "start", after the double-tap guard's interval (its last tap is kept across tests). */
    private Intent start() throws Exception {
        // lastClickTime is static and outlives each test. Setting it to 0 puts the last tap at the
        // epoch, so any current time is past the guard's interval.
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastClickTime", 0L);
        ready.findViewById(R.id.btn_live).performClick();
        // Ten frames give the start request time to finish before the started screen is read.
        AppRun.frames(10);
        // null means the tap started no screen, which the validation test expects.
        return shadowOf(ready).getNextStartedActivity();
    }

    @Test
    public void startCreatesTheRoomAndOpensItAsItsOwner() throws Exception {
        // the room's notice comes from the server
        assertEquals(ApiServer.store().roomState("5002").notice,
                ((EditText) ready.findViewById(R.id.et_notice)).getText().toString());
        type(R.id.live_topic_title, "Night talk");
        type(R.id.et_notice, "Be nice");
        type(R.id.etWelcomeWords, "Hi all, welcome");
        Intent room = start();

        assertEquals(SocialRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("5002", room.getStringExtra("EXTRA_RID"));
        // String.valueOf compares the role extra by its text, "Owner", whatever type it is stored
        // as.
        assertEquals("Owner", String.valueOf(room.getExtras().get("EXTRA_ROLE")));
        assertTrue(ready.isFinishing());
        Store store = ApiServer.store();
        // The first room in the store is the one this start created or updated.
        assertEquals("Night talk", store.rooms.get(0).title);
        assertTrue(store.hosting("5002").live);
        assertEquals("Be nice", store.roomState("5002").notice);
        assertEquals("Hi all, welcome", store.hosting("5002").welcomeWords);
    }

    @Test
    public void withTheSharesShownAndNonePickedTheStartStillOpensTheRoom() throws Exception {
        // Set before reopening the screen, since the screen from prepare opened before shares were
        // turned on.
        ApiServer.store().shareOnLive = true;
        ready = AppRun.open(new Intent(app, ReadyToLiveActivity.class).putExtra("extra_rid", "5002")
                .putExtra("extra_is_multi_live", true));
        assertTrue(ready.findViewById(R.id.fragment_share_rg).isShown());
        type(R.id.et_notice, "Be nice");
        type(R.id.etWelcomeWords, "Hi all, welcome");
        Intent room = start();

        assertEquals(SocialRoomActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(ready.isFinishing());
    }

    @Test
    public void aMissingNoticeOrShortWelcomeWordsStopTheStart() throws Exception {
        // An empty notice stops the start before the welcome words are checked, even though those
        // are valid.
        type(R.id.et_notice, "");
        type(R.id.etWelcomeWords, "Hi all, welcome");
        assertNull(start());
        assertEquals(app.getString(R.string.set_announcement_first), ShadowToast.getTextOfLatestToast());

        type(R.id.et_notice, "Be nice");
        // Words of spaces only count as missing: they get the "input" toast, not the length one.
        type(R.id.etWelcomeWords, "   ");
        assertNull(start());
        assertEquals(app.getString(R.string.input_welcome_words), ShadowToast.getTextOfLatestToast());

        // "Hi a" has 4 characters, below the 6 the toast asks for, so the start is refused again.
        type(R.id.etWelcomeWords, "Hi a");
        assertNull(start());
        assertEquals(app.getString(R.string.welcome_words_need_atleast_6), ShadowToast.getTextOfLatestToast());
        // None of the three refused starts reached the server, so room 5002 is still not live.
        assertFalse(ApiServer.store().hosting("5002").live);
    }
}
