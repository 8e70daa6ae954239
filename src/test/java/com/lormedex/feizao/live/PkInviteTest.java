/*
 * Robolectric tests of PK invites from the camera room, against the test server that is reset
 * before each test. anchorList signs a user in, starts PkAnchorListActivity from a bare activity
 * and returns the activity that start launched; the first test reads its texts, taps a live
 * anchor, confirms the dialog and checks the Pk the server stored, then opens the history. The
 * second calls LiveRoomApi.invitePk directly and checks that two refused invites leave the
 * server's list unchanged.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Dialog;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.activities.PkAnchorListActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PK from the camera room: the anchors live now, an invite, the past opponents. */
@RunWith(RobolectricTestRunner.class)
public class PkInviteTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        // The app is set up but not kept; anchorList builds the activities the tests need.
        AppRun.app();
    }

    /** The anchor list as the camera room's PK button opens it. */
    private Activity anchorList(String uid) throws Exception {
        AppRun.signIn(uid);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // Started as the camera room's PK button starts it, for room 5002 with false as the last
        // argument.
        PkAnchorListActivity.start(room, "5002", false);
        return AppRun.next(room);
    }

    @Test
    public void anAnchorInvitesALiveAnchorAndSeesPastOpponents() throws Exception {
        Activity list = anchorList("1002");
        List<String> shown = AppRun.texts(list);
        // the anchors live now, not Bob himself nor Carol, who is not live
        assertTrue(shown.toString(), shown.contains("Dave"));
        assertFalse(shown.toString(), shown.contains("Carol"));

        AppRun.tap(list, "Dave");
        Dialog affirm = ShadowDialog.getLatestDialog();
        affirm.findViewById(R.id.dialog_btn_positive).performClick();
        AppRun.frames(5);
        // The newest Pk is the last in the store's list.
        Store.Pk pk = ApiServer.store().pks.get(ApiServer.store().pks.size() - 1);
        assertEquals("1002", pk.inviterUid);
        assertEquals("1004", pk.inviteeUid);
        assertEquals(300, pk.time);

        AppRun.tap(list, list.getString(R.string.pk_history));
        // The history tap starts another activity, read back from the list it was started from.
        Activity history = AppRun.next(list);
        List<String> opponents = AppRun.texts(history);
        // the latest first
        assertTrue(opponents.toString(), opponents.indexOf("Dave") < opponents.indexOf("Carol"));
    }

    @Test
    public void anAnchorNotLiveCannotBeInvitedNorOneself() throws Exception {
        AppRun.signIn("1002");
        // Counting first makes the final check hold whatever Pks the reset store already holds.
        int before = ApiServer.store().pks.size();
        List<Throwable> errors = new java.util.ArrayList<>();
        // One invite to 1003, who is not live, and one from 1002 to itself; each call's error is
        // collected, not thrown.
        com.lormedex.feizao.live.api.LiveRoomApi.getInstance().invitePk("1003", "1002", 300, 1)
                .subscribe(ok -> { }, errors::add);
        com.lormedex.feizao.live.api.LiveRoomApi.getInstance().invitePk("1002", "1002", 300, 1)
                .subscribe(ok -> { }, errors::add);
        AppRun.frames(2);
        assertEquals(2, errors.size());
        // Neither refused invite stored a Pk.
        assertEquals(before, ApiServer.store().pks.size());
    }
}
