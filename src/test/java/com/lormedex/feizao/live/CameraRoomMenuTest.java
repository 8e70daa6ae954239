/*
 * Runs Bob's camera room as its anchor does, against the stub server and store. cameraRoom signs
 * in as 1002, asks Navigator for the camera stream screen of room 5002 and builds that screen from
 * the started intent. It keeps the controller so that the @After method can pause, stop and
 * destroy the room after every test. The menu helper opens the bottom bar's popup and taps one
 * entry, checking that the popup closes. The tests change the store to set what the server
 * reports, then read dialogs, the share overlay, reflected fields and the store to check the
 * result.
 */
package com.lormedex.feizao.live;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.PopupWindow;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.activities.PkAnchorListActivity;
import com.lormedex.social.AppRun;
import com.lormedex.social.zego.ZegoConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;
import stub.server.Store;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera room as its anchor runs it: going on air with the push address, the room menu, a screenshot shared. */
@RunWith(RobolectricTestRunner.class)
public class CameraRoomMenuTest {

    private Application app;
    /**
     * Set only by cameraRoom; it stays null in a test that never opens a room, and leave then has
     * nothing to tear down.
     */
    private ActivityController<?> roomRun;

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
        app = AppRun.app();
    }

    /** The room leaves (its menu and share screen stop answering the events of the rooms after it). */
    @After
    public void leave() {
        if (roomRun != null) {
            // The full lifecycle down to destroy is run, so the room stops taking events in the
            // tests that follow.
            roomRun.pause().stop().destroy();
        }
    }

    /** Bob goes live in his room 5002 with the front camera, as the app opens the camera room. */
    private Activity cameraRoom() throws Exception {
        // Signs in as Bob first, so the room is opened in his session.
        AppRun.signIn("1002");
        // A plain set-up activity serves only as the context Navigator starts the camera screen
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openCameraStream(from, "5002", true, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Built with a controller from the started intent instead of being opened by AppRun, so
        // that leave can drive its lifecycle.
        roomRun = Robolectric.buildActivity(LiveCameraStreamActivity.class, intent).setup();
        AppRun.frames(15);
        return roomRun.get();
    }

    /** Opens the room menu from the bottom bar's "more" button and taps one of its entries. */
    private void menu(Activity room, int entry) {
        room.findViewById(R.id.live_bottom_list).performClick();
        AppRun.frames(2);
        // The latest popup window of the application is taken as the one the "more" button just
        // opened.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        AppRun.frames(5);
        assertFalse(menu.isShowing());
    }

    @Test
    public void anAnchorGoesOnAirAtTheRoomsPushAddress() throws Exception {
        Store.Live live = ApiServer.store().lives.get("1002");
        // The live is marked as not playing before the room opens, so a true value afterwards can
        // come only from the room going on air.
        live.playing = false;
        Activity room = cameraRoom();
        // the address the server sent encrypted, as the app decrypted it; the room plays from now on
        assertEquals("rtmp://127.0.0.1/push/5002", ReflectionHelpers.getField(room, "pushAddress"));
        assertTrue(live.playing);
        assertEquals("rtmp://127.0.0.1/live/5002", live.playUrl);
    }

    @Test
    public void theRoomMenuSharesManagesFlipsTheCameraAndOpensPk() throws Exception {
        // The store is set to offer sharing before the room is opened.
        ApiServer.store().shareOnLive = true;
        Activity room = cameraRoom();
        menu(room, R.id.tv_menu_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.tv_share_wechat));
        // Alice manages Bob's room, till he removes her
        ApiServer.store().roomState("5002").admins.add("1001");
        menu(room, R.id.tv_menu_manage);
        Dialog managers = ShadowDialog.getLatestDialog();
        RecyclerView list = managers.findViewById(R.id.recycler_view_managers);
        // Raw ints passed as measure specs carry the UNSPECIFIED mode bits, so only the size
        // limits the list; a layout follows so it creates its row.
        list.measure(720, 1280);
        list.layout(0, 0, 720, 1280);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.ivCancelManager).performClick();
        AppRun.frames(2);
        // Removing the manager has to empty both the dialog's list and the server's admin list.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ApiServer.store().roomState("5002").admins.isEmpty());
        menu(room, R.id.tv_menu_reversal);
        // The room started on the front camera, so after the flip frontCam on the Zego live room
        // is false.
        assertEquals(false, ReflectionHelpers.getField(ZegoConfig.getLiveRoom(), "frontCam"));
        menu(room, R.id.tv_menu_pk);
        assertEquals(PkAnchorListActivity.class, AppRun.next(room).getClass());
    }

    @Test
    public void aScreenshotOfTheRoomIsAppraisedAndShared() throws Exception {
        Activity room = cameraRoom();
        // The upload count is taken before the screenshot, so the check below measures growth and
        // not an absolute number.
        int uploads = ApiServer.store().uploads.size();
        menu(room, R.id.tv_menu_record_screen);
        // the share screen over the room with the shot, the screenshot appraised and kept by the server
        assertTrue(AppRun.shows(room, room.getString(R.string.share_wechat)));
        assertNotNull(((ImageView) room.findViewById(R.id.ivSnap)).getDrawable());
        assertTrue(ApiServer.store().uploads.size() > uploads);

        // The share fails with the share error toast, because no share service is reached.
        AppRun.tap(room, room.getString(R.string.share_wechat));
        // the share stand-in reaches no share service
        assertEquals(room.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        // Closing after a share has been tried closes the overlay with no question, unlike the
        // test below.
        room.findViewById(R.id.ivClose).performClick();
        AppRun.frames(2);
        assertFalse(AppRun.shows(room, room.getString(R.string.share_wechat)));
    }

    @Test
    public void closingTheShareScreenBeforeAShareAsksFirst() throws Exception {
        Activity room = cameraRoom();
        menu(room, R.id.tv_menu_record_screen);
        room.findViewById(R.id.ivClose).performClick();
        AppRun.frames(2);
        // Closing before any share opens a confirm dialog, taken as the latest dialog shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        // keeping it leaves the share screen up; giving it up closes it
        ask.findViewById(R.id.tv_common_dialog_positive).performClick();
        AppRun.frames(2);
        assertTrue(AppRun.shows(room, room.getString(R.string.share_wechat)));
        room.findViewById(R.id.ivClose).performClick();
        AppRun.frames(2);
        // The negative button gives the share up, and the overlay closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative).performClick();
        AppRun.frames(2);
        assertFalse(AppRun.shows(room, room.getString(R.string.share_wechat)));
    }
}
