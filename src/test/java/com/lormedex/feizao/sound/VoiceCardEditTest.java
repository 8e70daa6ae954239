/*
 * Drives a voice actor's own screens under Robolectric against the in-process ApiServer: applying
 * for certification, choosing skills, deleting clips from the sounds list, and recording a new
 * clip. Every test starts from ApiServer.reset(), so the store's clips, cards and uploads begin
 * from the seed and absolute counts can be asserted. The app's computation timers are replaced by
 * a per-test TestScheduler, so the seconds a recording lasts pass only when a test calls
 * advanceTimeBy. Screens are reached by tapping shown texts through AppRun. Screens started for a
 * result hand their result back through receiveResult, and assertions then read both the shown
 * texts and the store.
 */
package com.lormedex.feizao.sound;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.social.AppRun;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice actor's own card: certification and editing, my sounds, and recording a clip.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardEditTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so all its tests share one server process, and reset() restores
        // its data before each test.
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    /** The recording screen's timers. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void reset() throws Exception {
        // Resets the store first, because tests assert absolute sizes, such as exactly one upload
        // after the avatar is picked.
        ApiServer.reset();
        // From here on, every computation scheduler the app asks for is this test's clock. JUnit
        // makes a new instance per test, so no advanced time carries over from an earlier test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void realTime() {
        // Clears the handler, so later test classes in the same JVM get real computation
        // schedulers instead of a clock that nobody advances.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void certificationFillsTheCardAndSubmitsItForReview() throws Exception {
        // a clip recorded before (recording has its own test)
        Store.VoiceClip clip = new Store.VoiceClip();
        // Seeds a clip for uid 1001, the user the main screen is opened for below. Its length of 9
        // is in the same unit as the recording test's 7, which comes from 7 seconds on the clock.
        clip.id = 50;
        clip.uid = "1001";
        clip.typeId = 3;
        clip.path = "/upload/voice_1001_3.m4a";
        clip.length = 9;
        // Added to the store before any screen loads, so the form reads it when it is first shown.
        ApiServer.store().soundPlaza.clips.add(clip);
        Activity main = SoundRun.mainScreen("1001");
        // Granted on the application's shadow, so the picture pickers below find these permissions
        // already granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tap(main, main.getString(R.string.sound_actor_auth));
        AppRun.tapInDialog(main.getString(R.string.go_to_auth));
        Activity auth = AppRun.next(main);
        // The submit button starts disabled while nothing is filled in.
        assertFalse(auth.findViewById(R.id.btnSubmit).isEnabled());

        AppRun.tap(auth, auth.getString(R.string.voice_card_avatar));
        AppRun.tapInDialog(auth.getString(R.string.system_gallery_select));
        SoundRun.pickPicture(auth);
        // One upload is recorded after the avatar is picked, counted from the empty store that
        // reset left.
        assertEquals(1, ApiServer.store().uploads.size());

        AppRun.tap(auth, auth.getString(R.string.voice_card_gallery));
        Activity album = AppRun.next(auth);
        ((androidx.recyclerview.widget.RecyclerView) album.findViewById(R.id.recycler_view_album))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        SoundRun.pickPicture(album);
        album.findViewById(R.id.tv_save).performClick();
        // Robolectric does not pass results between activities itself, so the album's result
        // intent is delivered to the editor by hand, against the request it started.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(album).getResultIntent());
        assertEquals(2, ApiServer.store().uploads.size());

        AppRun.tap(auth, auth.getString(R.string.voice_card_sound_tag));
        // Picks the item at index 1 of the sound-type list. The submitted card later carries
        // audioType "2".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Five 100 ms frames let the dialog close and the form show the choice.
        AppRun.frames(5);
        AppRun.tap(auth, auth.getString(R.string.voice_card_skill_tag));
        AlertDialog skills = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 4 come back as skill ids "11" and "15" in the card, just as items 0 to 2
        // give 11 to 13 in the last test.
        shadowOf(skills).clickOnItem(0);
        shadowOf(skills).clickOnItem(4);
        skills.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.frames(5);
        List<String> shown = AppRun.texts(auth);
        // The chosen sound type and both skills must now be shown on the form.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("御姐音", "唱歌", "聊天", "1")));

        AppRun.tap(auth, auth.getString(R.string.voice_card_submit));
        shown = AppRun.texts(auth);
        assertTrue(shown.toString(), shown.contains(auth.getString(R.string.voice_card_checking)));
        // The card at index 2 is the one this submission wrote; its uid is checked next.
        Store.VoiceCard card = ApiServer.store().soundPlaza.cards.get(2);
        assertEquals("1001", card.uid);
        // A submitted card is stored with verifyStatus 0, and the screen shows the checking text.
        // The server test sees -2 on a card that was refused review.
        assertEquals(0, card.verifyStatus);
        assertEquals("2", card.audioType);
        assertEquals(Arrays.asList("11", "15"), card.skills);
    }

    /** Bob's sounds, opened from his card's editor: his card is verified, so it opens to edit. */
    private static Activity mySounds() throws Exception {
        // User 1002's card is already verified, so the editor opens without a submit button. Its
        // "my sound" entry starts the sounds list for a result.
        Activity main = SoundRun.mainScreen("1002");
        AppRun.tap(main, main.getString(R.string.my_sound_card));
        Activity auth = AppRun.next(main);
        assertEquals(View.GONE, auth.findViewById(R.id.btnSubmit).getVisibility());
        AppRun.tap(auth, auth.getString(R.string.my_sound));
        // The list was started for a result, so it is opened from getNextStartedActivityForResult
        // rather than through next().
        return AppRun.open(shadowOf(auth).getNextStartedActivityForResult().intent);
    }

    /**
     * Works only for rows the RecyclerView has laid out. findViewHolderForAdapterPosition returns
     * null for any other row, which ends here in a NullPointerException.
     */
    private static View row(Activity sounds, int position, int view) {
        RecyclerView list = sounds.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    @Test
    public void mySoundsDeleteButKeepTheLast() throws Exception {
        Activity sounds = mySounds();
        List<String> shown = AppRun.texts(sounds);
        // The seed gives two clips, 12'' and 20''. The third type has no clip yet, and its row at
        // position 2 holds the add button the recording tests use.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("少年音", "12''", "御姐音", "20''", "萝莉音")));


        // Deletes the second row, the 20'' clip, through the confirmation dialog. Afterwards
        // exactly one clip of 1002's remains in the store.
        row(sounds, 1, R.id.ivDelete).performClick();
        AppRun.tapInDialog(sounds.getString(R.string.delete));
        assertEquals(1, ApiServer.store().soundPlaza.clips.stream().filter(clip -> clip.uid.equals("1002")).count());
        assertFalse(AppRun.texts(sounds).contains("20''"));
        // the last one stays: no question, nothing deleted
        Dialog asked = ShadowDialog.getLatestDialog();
        // Deleting the only remaining clip must open no dialog and delete nothing. The latest
        // dialog stays the same object, and 12'' still shows.
        row(sounds, 0, R.id.ivDelete).performClick();
        AppRun.frames(2);
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertTrue(AppRun.texts(sounds).contains("12''"));
    }

    @Test
    public void aRecordedClipIsUploadedAndReturnsToMySounds() throws Exception {
        Activity sounds = mySounds();
        SoundRun.recordAudioDeclared(sounds.getApplication());
        row(sounds, 2, R.id.ivAdd).performClick();
        // The request is kept, so the recording screen's result can later be delivered against
        // this same intent.
        ShadowActivity.IntentForResult add = shadowOf(sounds).getNextStartedActivityForResult();
        Activity record = AppRun.open(add.intent);
        assertTrue(AppRun.texts(record).contains("今天辛苦了，晚安。"));

        startRecording(record);
        // Seven seconds pass on the test clock. The 7'' label and clip.length 7 checked below both
        // come from this.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        AppRun.frames(2);
        assertTrue(AppRun.texts(record).contains(record.getString(R.string.recording)));
        // This second tap on the confirm button stops the recording; the first tap, in
        // startRecording, began it.
        record.findViewById(R.id.btnConfirm).performClick();
        // what the device's recorder wrote
        Files.write(new File(record.getCacheDir(), "record_voice.m4a").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        record.findViewById(R.id.btnFinish).performClick();
        AppRun.frames(5);
        assertTrue(record.isFinishing());

        // Hands the recording screen's result code and intent back to the sounds list, as the
        // system would after the screen finishes.
        shadowOf(sounds).receiveResult(add.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        AppRun.frames(2);
        assertTrue(AppRun.texts(sounds).contains("7''"));
        // The newest clip is the last one in the store's list.
        Store.VoiceClip clip = ApiServer.store().soundPlaza.clips.get(ApiServer.store().soundPlaza.clips.size() - 1);
        // Type 3 belongs to the row at adapter position 2, where the add button was tapped.
        assertEquals(3, clip.typeId);
        assertEquals(7, clip.length);
        // The stored upload is exactly the 8 bytes written to the cache file.
        assertEquals(8, ApiServer.store().uploads.get(clip.path).length);
    }

    @Test
    public void reRecordingDuringPlaybackGoesBackToRecording() throws Exception {
        Activity sounds = mySounds();
        SoundRun.recordAudioDeclared(sounds.getApplication());
        row(sounds, 2, R.id.ivAdd).performClick();
        Activity record = AppRun.open(shadowOf(sounds).getNextStartedActivityForResult().intent);
        startRecording(record);
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        AppRun.frames(2);
        record.findViewById(R.id.btnConfirm).performClick();
        // play it back, and record again while it plays
        record.findViewById(R.id.btnConfirm).performClick();
        record.findViewById(R.id.btnReRecord).performClick();
        // Eight seconds pass after re-recording is tapped, so any timers left from playback or the
        // earlier recording get to fire.
        clock.advanceTimeBy(8, TimeUnit.SECONDS);
        AppRun.frames(2);
        // The finish controls are hidden again, and startRecording must then be able to begin a
        // new recording from this state.
        assertEquals(View.GONE, record.findViewById(R.id.groupFinish).getVisibility());
        startRecording(record);
    }

    /** Taps record; the permission check answers from a background task. */
    private static void startRecording(Activity record) throws InterruptedException {
        // The record tap is answered only after a permission check on another thread, so the label
        // is polled below.
        record.findViewById(R.id.btnConfirm).performClick();
        TextView state = record.findViewById(R.id.tvConfirmText);
        // Waits at most 100 rounds of a 50 ms real sleep plus one 100 ms looper frame, roughly 5 s
        // of real time, until the label reads the recording text.
        for (int wait = 0; wait < 100 && !record.getString(R.string.recording).contentEquals(state.getText()); wait++) {
            Thread.sleep(50);
            AppRun.frames(1);
        }
        // If the label never changed, this fails and shows the text the label held instead.
        assertEquals(record.getString(R.string.recording), state.getText().toString());
    }

    @Test
    public void atMostThreeSkillsAreChosen() throws Exception {
        Activity main = SoundRun.mainScreen("1001");
        AppRun.tap(main, main.getString(R.string.sound_actor_auth));
        AppRun.tapInDialog(main.getString(R.string.go_to_auth));
        Activity auth = AppRun.next(main);
        AppRun.tap(auth, auth.getString(R.string.voice_card_skill_tag));
        AlertDialog skills = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks items 0 to 3. The fourth tick must be refused, so item 3 stays unchecked.
        for (int i = 0; i < 4; i++) {
            shadowOf(skills).clickOnItem(i);
        }
        AppRun.frames(1);
        assertFalse(skills.getListView().isItemChecked(3));
        skills.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.frames(5);
        // No submit happens here. The card at index 2 already holds ids 11, 12 and 13 once the
        // positive button is pressed.
        assertEquals(Arrays.asList("11", "12", "13"), ApiServer.store().soundPlaza.cards.get(2).skills);
    }
}
