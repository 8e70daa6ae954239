/*
 * Walks the profile editor and the photo wall from the main screen's me tab, checking against the
 * server's store. openHub resets the store, signs in as 1001, opens CalMainActivity and shows the
 * me tab. Each test then opens the screens started for a result with openForResult and returns
 * their outcome with giveBack. A child screen must have set its result before giveBack reads it.
 * Checks read the screens' texts and the store's users, uploads and gallery.
 */
package com.lormedex.feizao.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile and the photo wall, opened from the hub as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * The main screen opened in openHub; every chain of for-result screens starts from it.
     */
    private Activity main;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.server();
    }

    @AfterClass
    public static void stopServer() {
        AppRun.stopServer();
    }

    @Before
    public void openHub() throws Exception {
        ApiServer.reset();
        AppRun.app();
        AppRun.signIn("1001");
        AppSettings.getInstance().setLogged(true);
        // the permission checks' background task runs in place
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With AsyncTasks running in place, the permission checks finish inside each tap.
        main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        // The me tab shows the hub, and ten frames let its profile answer arrive.
        main.findViewById(R.id.tv_tab_me).performClick();
        AppRun.frames(10);
    }

    /** Opens the screen the given one started for a result, and hands the result back after. */
    static Activity openForResult(Activity from, ShadowActivity.IntentForResult started) throws Exception {
        // Fails with the caller's name when nothing was started, instead of a NullPointerException
        // on started.intent.
        assertNotNull("no screen started from " + from, started);
        return AppRun.open(started.intent);
    }

    static void giveBack(Activity to, ShadowActivity.IntentForResult started, Activity from) {
        // Passes the child's result code and data to the caller, matched by the intent it started,
        // so the caller gets back its own request code. Five frames let the requests that follow
        // finish.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRun.frames(5);
    }

    @Test
    public void editsNicknameSexAndAvatarThenTheHubAndServerShowThem() throws Exception {
        main.findViewById(R.id.tv_edit).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(main).getNextStartedActivityForResult();
        Activity edit = openForResult(main, toEdit);
        List<String> shown = AppRun.texts(edit);
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("1995-07-20") && shown.contains("Hello there"));
        assertTrue(shown.toString(), shown.contains(edit.getString(R.string.un_complete_user_info, "62")));

        // the nickname editor
        edit.findViewById(R.id.rl_nickname).performClick();
        ShadowActivity.IntentForResult toNickname = shadowOf(edit).getNextStartedActivityForResult();
        Activity nickname = openForResult(edit, toNickname);
        ((EditText) nickname.findViewById(R.id.et_content)).setText("Alicia");
        nickname.findViewById(R.id.tv_save).performClick();
        AppRun.frames(5);
        assertTrue(nickname.isFinishing());
        giveBack(edit, toNickname, nickname);
        assertTrue(AppRun.texts(edit).contains("Alicia"));

        // sex: chosen, then confirmed; after that it may not change again
        edit.findViewById(R.id.rl_gender).performClick();
        // The sex is chosen, then confirmed with save, and the store records "1" for male.
        AppRun.tapInDialog(edit.getString(R.string.male));
        AppRun.tapInDialog(edit.getString(R.string.edit_user_save));
        assertEquals("1", ApiServer.store().users.get("1001").sex);

        // the avatar: from the gallery, cropped, uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.rl_avatar).performClick();
        AppRun.tapInDialog(edit.getString(R.string.system_gallery_select));
        ShadowActivity.IntentForResult toGallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, toGallery.intent.getAction());
        // A real 40×30 JPEG is written to the cache directory, so the crop screen gets a decodable
        // image at a file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker is answered directly with RESULT_OK and the file's URI. The edit screen then
        // starts the crop screen for a result.
        shadowOf(edit).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        Activity crop = openForResult(edit, toCrop);
        // Confirming the crop uploads the image. The user's headPic then points under /upload/,
        // and the store records at least one upload.
        crop.findViewById(R.id.btn_crop_ok).performClick();
        giveBack(edit, toCrop, crop);
        String headPic = ApiServer.store().users.get("1001").headPic;
        assertTrue(headPic, headPic.contains("/upload/"));
        assertTrue(ApiServer.store().uploads.size() > 0);

        // back on the hub
        edit.finish();
        shadowOf(main).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.frames(10);
        shown = AppRun.texts(main);
        assertTrue(shown.toString(), shown.contains("Alicia"));
        assertEquals("Alicia", ApiServer.store().users.get("1001").nickname);
        // the hub draws the avatar the upload answered with
        assertEquals(headPic, UserInfoConfig.getInstance().headPic);
    }

    @Test
    public void aDraggedPhotoKeepsItsNewPlace() throws Exception {
        // Photo 2 is added after 1001's seeded photo with id 1, so the grid shows the add cell and
        // then photos 1 and 2.
        Store.Photo second = new Store.Photo();
        second.id = 2;
        second.url = "/gallery/1001_2.png";
        ApiServer.store().gallery("1001").add(second);
        main.findViewById(R.id.tv_edit).performClick();
        Activity edit = openForResult(main, shadowOf(main).getNextStartedActivityForResult());
        edit.findViewById(R.id.rl_gallery).performClick();
        Activity album = openForResult(edit, shadowOf(edit).getNextStartedActivityForResult());

        // the second photo, long pressed and dragged onto the first (the add cell stays first)
        RecyclerView grid = album.findViewById(R.id.recycler_view_album);
        // Child 0 is the add cell, so child 2 is photo 2 and child 1 is photo 1.
        View from = grid.getChildAt(2);
        View to = grid.getChildAt(1);
        // All events share one down time, and their event times step through 40, 50 and 100 ms
        // after it.
        long time = SystemClock.uptimeMillis();
        // The vertical middle of the source cell. The same y is used for the target, so the drag
        // stays along one row.
        float y = from.getTop() + from.getHeight() / 2f;
        // The down event gives the grid a pointer to track before the long press starts the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from.getLeft() + 10, y, 0));
        from.performLongClick();
        AppRun.frames(1);
        // the first move after the long press hands the touch to the drag, the next one drags
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, from.getLeft() + 10, y, 0));
        // The second move goes to the target cell's left edge, over photo 1.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to.getLeft(), y, 0));
        AppRun.frames(2);
        // Lifting ends the drag; ten frames let the new order reach the server.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to.getLeft(), y, 0));
        AppRun.frames(10);

        List<AlbumBean> gallery = new ArrayList<>();
        // The order is read back through the API service, so the assertions check what the server
        // stored rather than the grid. Two frames let the delayed answer arrive.
        UserApiService.getInstance().getAlbums("1001").subscribe(gallery::addAll);
        AppRun.frames(2);
        // After the drag, photo 2 comes first and photo 1 second.
        assertEquals(2, gallery.get(0).getId());
        assertEquals(1, gallery.get(1).getId());
    }
}
