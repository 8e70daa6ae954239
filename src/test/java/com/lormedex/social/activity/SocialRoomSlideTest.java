/*
 * Drives the room screen under Robolectric against a stub server that starts once per class and is
 * reset before each test, with user 1001 signed in. A test opens the main screen and taps a room.
 * enter then builds the room activity the app started and waits until the server's socket lists
 * 1001 in that room. slide sends a vertical drag to the room and draws frames so the pager can
 * settle. The one test slides up from room 5002 to 5004, down again to 5002, and up once more. It
 * checks which room is started, that the room left behind finishes, and that the last slide starts
 * nothing and leaves the viewer where it was.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.social.AppRun;
import com.lormedex.social.R;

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

import stub.server.ApiServer;
import stub.server.RoomSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sliding from a social room to the server's next or previous live room. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomSlideTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class; AppRun.stopServer in the AfterClass method below
        // is its counterpart.
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;

    @Before
    public void signIn() throws Exception {
        // Reset before each test so server state changed by one test does not carry into the next.
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1001");
        // The app's own settings are marked logged in as well as the server session for uid 1001.
        AppSettings.getInstance().setLogged(true);
    }

    /** The room screen the app started last, opened once it is the given room, and joined. */
    private ActivityController<SocialRoomActivity> enter(String rid) throws Exception {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call of
        // enter matches exactly one started room screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails at once if the app started a different room than expected, for example a slide
        // that landed on the wrong rid.
        assertEquals(rid, next.getStringExtra(SocialRoomActivity.EXTRA_RID));
        // setup takes the activity through create, start, resume and visible, so the room screen
        // is live as a user would see it.
        ActivityController<SocialRoomActivity> room = Robolectric.buildActivity(SocialRoomActivity.class, next).setup();
        // Later steps send through the room's socket, so they must not run until the server has
        // 1001 as a member.
        SocialRoomAudienceTest.until(() -> RoomSocket.member(rid, "1001") != null);
        return room;
    }

    /**
     * A drag of a third of the screen, up (to the next room) or down, where the room slides; then
     * frames of the screen drawn (Robolectric draws no window, and the pager scrolls as it is drawn).
     */
    private static void slide(Activity room, boolean up) {
        View pager = room.findViewById(R.id.social_room_pager);
        // The touch starts 10 pixels in from the right edge at mid-height. For a pager 900 pixels
        // high, y is 450 and the drag ends at 150 going up or 750 going down.
        float x = pager.getWidth() - 10;
        float y = pager.getHeight() / 2f;
        float to = y + (up ? -1 : 1) * pager.getHeight() / 3f;
        // All three events share one down time and are 50 ms apart, so they form a single drag
        // lasting 100 ms.
        long time = SystemClock.uptimeMillis();
        room.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, to, 0));
        // Drawing the pager's parent draws the pager too; the bitmap only gives the canvas
        // something to draw into.
        View screen = (View) pager.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten rounds of one frame followed by one draw give the pager's scroll time to run and
        // settle.
        for (int frame = 0; frame < 10; frame++) {
            AppRun.frames(1);
            screen.draw(canvas);
        }
    }

    @Test
    public void aSlideOpensTheNextLiveRoomButNotOneWatched() throws Exception {
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        // Frames let the main screen load its room list before the tap looks for Bob's room by its
        // text.
        AppRun.frames(20);
        AppRun.tap(main, "Bob's room");
        ActivityController<SocialRoomActivity> bobs = enter("5002");
        slide(bobs.get(), true);
        // Dave's is the live room after Bob's (Carol isn't live), and Bob's room is left
        ActivityController<SocialRoomActivity> daves = enter("5004");
        // The room slid away from must finish itself; destroying its controller afterwards runs
        // the rest of its lifecycle.
        assertTrue(bobs.get().isFinishing());
        bobs.pause().stop().destroy();
        // Bob's room, going after Dave's opened, leaves Dave's its seats and its socket
        AppRun.tap(daves.get(), "Dave");
        // Tapping Dave in Dave's room still opens a card with his ID after Bob's screen was
        // destroyed.
        assertEquals("ID：1004", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_id)).getText().toString());
        // Carol, uid 1003, speaks in room 5004 over her own socket, and the line must appear on
        // Dave's screen.
        new SocialRoomAudienceTest.Member("5004", "1003").socket.send("{\"cmd\":\"sendMsg\",\"msg\":\"hi\"}");
        SocialRoomAudienceTest.until(() -> AppRun.shows(daves.get(), "Carol：hi"));
        slide(daves.get(), false);
        ActivityController<SocialRoomActivity> back = enter("5002");
        daves.pause().stop().destroy();

        // up again, the server is told Dave's room was watched: no other live room, the viewer stays
        slide(back.get(), true);
        // The toast is the app's message for the case where the server has no other room to offer.
        assertEquals("没有更多直播了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(back.get().isFinishing());
        // A scroll of 0 means the pager sprang back to the current room rather than staying
        // part-way through a slide.
        assertEquals(0, back.get().findViewById(R.id.social_room_pager).getScrollY());
        back.pause().stop().destroy();
    }
}
