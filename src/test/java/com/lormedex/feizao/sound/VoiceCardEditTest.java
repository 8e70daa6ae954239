package com.lormedex.feizao.sound;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice actor's own card: certification and editing, my sounds, and recording a clip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceCardEditTest {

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
    public void certificationFillsTheCardAndSubmitsItForReview() throws Exception {
        // a clip recorded before (recording has its own test)
        Store.VoiceClip clip = new Store.VoiceClip();
        clip.id = 50;
        clip.uid = "1001";
        clip.typeId = 3;
        clip.path = "/upload/voice_1001_3.m4a";
        clip.length = 9;
        ApiServer.store().soundPlaza.clips.add(clip);
        Activity main = SoundRun.mainScreen("1001");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tap(main, main.getString(R.string.sound_actor_auth));
        SoundRun.tapInDialog(main.getString(R.string.go_to_auth));
        Activity auth = AppRun.next(main);
        assertFalse(auth.findViewById(R.id.btnSubmit).isEnabled());

        AppRun.tap(auth, auth.getString(R.string.voice_card_avatar));
        SoundRun.tapInDialog(auth.getString(R.string.system_gallery_select));
        SoundRun.pickPicture(auth);
        assertEquals(1, ApiServer.store().uploads.size());

        AppRun.tap(auth, auth.getString(R.string.voice_card_gallery));
        Activity album = AppRun.next(auth);
        ((androidx.recyclerview.widget.RecyclerView) album.findViewById(R.id.recycler_view_album))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        SoundRun.pickPicture(album);
        album.findViewById(R.id.tv_save).performClick();
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(album).getResultIntent());
        assertEquals(2, ApiServer.store().uploads.size());

        AppRun.tap(auth, auth.getString(R.string.voice_card_sound_tag));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppRun.frames(5);
        AppRun.tap(auth, auth.getString(R.string.voice_card_skill_tag));
        AlertDialog skills = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(skills).clickOnItem(0);
        shadowOf(skills).clickOnItem(4);
        skills.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.frames(5);
        List<String> shown = AppRun.texts(auth);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("御姐音", "唱歌", "聊天", "1")));

        AppRun.tap(auth, auth.getString(R.string.voice_card_submit));
        shown = AppRun.texts(auth);
        assertTrue(shown.toString(), shown.contains(auth.getString(R.string.voice_card_checking)));
        Store.VoiceCard card = ApiServer.store().soundPlaza.cards.get(2);
        assertEquals("1001", card.uid);
        assertEquals(0, card.verifyStatus);
        assertEquals("2", card.audioType);
        assertEquals(Arrays.asList("11", "15"), card.skills);
    }
}
