/*
 * Checks face animations in room 5002. The host, uid 1002, opens the room as Owner and sends a
 * face from the faces dialog. A raw member socket for uid 1001 sees the face broadcast with seat
 * 0, while the same command sent by that unseated member gets a refusal. Setup resets the store,
 * signs in the host and marks 5002 live. The test reuses the audience test's Member and until(),
 * and tears the screen down itself because the class has no @After.
 */
package com.lormedex.social.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.settings.AppSettings;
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

import stub.server.ApiServer;
import stub.server.RoomSocket;

import static com.lormedex.social.activity.SocialRoomAudienceTest.until;
import static org.junit.Assert.assertEquals;

/** Faces on seats: the host picks one from the bottom bar, the room sees it on the host's seat. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomFacesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    private Application app;

    @Before
    public void signIn() throws Exception {
        ApiServer.reset();
        app = AppRun.app();
        AppRun.signIn("1002");
        AppSettings.getInstance().setLogged(true);
        // Marked live in the store before the room opens, so the host does not go through the
        // prepare screen.
        ApiServer.store().hosting("5002").live = true;
    }

    @Test
    public void aFaceFromTheHostsSeatReachesTheRoomAndNotFromTheAudience() throws Exception {
        // Joins before the host's screen is built, so this member is in the room when the face
        // goes out.
        SocialRoomAudienceTest.Member alice = new SocialRoomAudienceTest.Member("5002", "1001");
        Intent intent = new Intent(app, SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_RID, "5002")
                .putExtra(SocialRoomActivity.EXTRA_ROLE, "Owner");
        ActivityController<SocialRoomActivity> screen = Robolectric.buildActivity(SocialRoomActivity.class, intent).setup();
        Activity room = screen.get();
        // Both users must be on the server's socket before the face is sent.
        until(() -> RoomSocket.member("5002", "1002") != null && RoomSocket.member("5002", "1001") != null);
        AppRun.frames(5);

        room.findViewById(R.id.ivFaces).performClick();
        AppRun.frames(5);
        // The faces dialog is a child of the bottom-bar fragment, found by its tag in that
        // fragment's child manager.
        DialogFragment faces = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager()
                .findFragmentById(R.id.social_room_bottom_container).getChildFragmentManager().findFragmentByTag("SocialLiveFacesDialog");
        RecyclerView grid = faces.getDialog().findViewById(R.id.rv_faces);
        assertEquals("Laugh", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_face_name)).getText().toString());
        // The first face in the grid, Laugh, is sent from the host's seat.
        grid.getChildAt(0).performClick();
        // Matched against the broadcast's JSON text: pos 0 is the host's seat, mid is the sender
        // and name is the face.
        until(() -> alice.got("\"pos\":0,\"mid\":\"1002\",\"name\":\"Laugh\""));

        // Alice, not seated, has no face to show
        alice.socket.send("{\"cmd\":\"sendAnimFace\",\"rid\":\"5002\",\"faceId\":\"1\"}");
        // The refusal comes back on the sender's own socket, since it is the only member this test
        // reads.
        until(() -> alice.got("上麦后才能发表情"));
        alice.socket.close(1000, "");
        // out of the room, for the tests after
        screen.pause().stop().destroy();
        // Waiting until the server drops 1002 keeps later tests from finding the host still in the
        // room.
        until(() -> RoomSocket.member("5002", "1002") == null);
    }
}
