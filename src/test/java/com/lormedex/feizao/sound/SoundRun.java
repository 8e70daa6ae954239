/*
 * Helpers shared by the voice plaza tests. mainScreen signs a user in, loads the profile and opens
 * the main screen with frames advanced so its tabs settle. pickPicture answers the photo picker
 * and then the crop step the screen starts, using a real JPEG in the cache. recordAudioDeclared
 * makes the permission library see RECORD_AUDIO as declared and has it granted.
 */
package com.lormedex.feizao.sound;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.gj.basemodule.select_photo.ImagePicker;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.social.AppRun;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the voice plaza's tests share: the main screen of a signed-in user, taps in dialogs, and a
 * picture picked and cropped as the photo picker answers.
 */
final class SoundRun {

    /**
     * Only static helpers, so the constructor is private.
     */
    private SoundRun() {
    }

    static Activity mainScreen(String uid) throws Exception {
        // AppRun.app returns the application that the main-screen intent is built with.
        Application app = AppRun.app();
        AppRun.signIn(uid);
        // my profile, as the login loads it (the sound tab's entry tells whether my card is verified)
        UserApiService.getInstance().fetchUserInfoConfig().test();
        // One frame lets the profile reply land before the main screen reads it.
        AppRun.frames(1);
        Activity main = AppRun.open(new Intent(app, CalMainActivity.class));
        // Twenty frames give the main screen's tab and entry requests time to answer.
        AppRun.frames(20);
        return main;
    }

    /** The screen has started the photo picker: a picture is picked, then cropped. */
    static void pickPicture(Activity screen) throws Exception {
        File source = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A real 40 by 40 JPEG, so the picked Uri and crop path point at a file that decodes.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // a permission check first answers from a background task
        ShadowActivity.IntentForResult picker = null;
        // Up to 100 waits of 50 ms, about 5 seconds: the sleep gives the background task real
        // time, and each frame runs what it posted to the main looper.
        for (int wait = 0; wait < 100 && picker == null; wait++) {
            Thread.sleep(50);
            AppRun.frames(1);
            picker = shadowOf(screen).getNextStartedActivityForResult();
        }
        // The request codes confirm the intents really are the picker's pick step and then its
        // crop step.
        assertEquals(ImagePicker.REQUEST_PICK_IMAGE, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        ShadowActivity.IntentForResult toCrop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagePicker.REQUEST_CROP, toCrop.requestCode);
        // The crop result carries the path in the image_path extra, pointing back at the same
        // source file.
        shadowOf(screen).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", source.getPath()));
        AppRun.frames(5);
    }

    /**
     * Recording asks for RECORD_AUDIO, which the manifest does not declare yet (a line the lead
     * adds): the permission library is given the app's declared permissions with it.
     */
    static void recordAudioDeclared(Application app) throws Exception {
        // GET_PERMISSIONS fills requestedPermissions; the list is copied so RECORD_AUDIO can be
        // added.
        List<String> declared = new ArrayList<>(Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
        declared.add(Manifest.permission.RECORD_AUDIO);
        // The static is replaced with a List holding the declared permissions plus RECORD_AUDIO,
        // so the library treats it as declared.
        ReflectionHelpers.setStaticField(com.yanzhenjie.permission.runtime.Runtime.class, "sAppPermissions", declared);
        // Granting it as well lets recording start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }
}
