package com.lormedex.feizao.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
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
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, opened from the hub as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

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
        main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CalMainActivity.class));
        main.findViewById(R.id.tv_tab_me).performClick();
        AppRun.frames(10);
    }

    /** Opens the screen the given one started for a result, and hands the result back after. */
    static Activity openForResult(Activity from, ShadowActivity.IntentForResult started) throws Exception {
        assertNotNull("no screen started from " + from, started);
        return AppRun.open(started.intent);
    }

    static void giveBack(Activity to, ShadowActivity.IntentForResult started, Activity from) {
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
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        Activity crop = openForResult(edit, toCrop);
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
    }
}
