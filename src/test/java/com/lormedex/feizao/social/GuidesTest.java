/*
 * Walks the nearby tab's onboarding guides for user 1004, whose stored profile has no birthday.
 * Each guide screen is opened from the intent the previous step started, driven through its views,
 * and its result is handed back to the launcher with EditProfileTest.giveBack. Setup reuses
 * NearbyTest.reset, which resets server and app and grants location, then sets enterAppCount to 1
 * so the tab treats this as a first visit. The long test later raises the count to reach the
 * later-start guides. After each step the stub store is checked for what the server saved.
 */
package com.lormedex.feizao.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.social.activity.SocialGuideBioActivity;
import com.lormedex.feizao.social.activity.SocialGuideCompleteInfoActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.lormedex.social.AppRun;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stub.server.ApiServer;
import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding guides of the nearby tab, in the order the tab runs them, for a user with no birthday yet. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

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
        // Called on a fresh instance because this class does not extend NearbyTest, so that
        // @Before would not otherwise run.
        new NearbyTest().reset();
        // A count of 1 selects the first-visit guides; the long test increments it to reach the
        // later ones.
        UserInfoConfig.getInstance().enterAppCount = 1;
    }

    @Test
    public void completeInfoThenAvatarThenOnALaterStartBioAndTags() throws Exception {
        // first visit: sex and birthday, then the avatar, then the list
        Activity main = NearbyTest.openNearby("1004");
        // Started for result, so the info screen's outcome returns to the main screen, which then
        // moves to the next guide.
        ShadowActivity.IntentForResult toInfo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SocialGuideCompleteInfoActivity.class.getName(), toInfo.intent.getComponent().getClassName());
        Activity info = AppRun.open(toInfo.intent);
        info.findViewById(R.id.iv_male).performClick();
        info.findViewById(R.id.tv_choose_birthday).performClick();
        // button1 is the picker's positive button, accepting the date preset in the dialog, which
        // the store assertion below expects.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.frames(2);
        info.findViewById(R.id.btn_next).performClick();
        AppRun.frames(5);
        assertEquals("1990-01-01", ApiServer.store().profile("1004").birthday);
        // Handing the result back to main is what makes it start the avatar guide read next.
        EditProfileTest.giveBack(main, toInfo, info);

        ShadowActivity.IntentForResult toAvatar = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SocialGuideUploadAvatarActivity.class.getName(), toAvatar.intent.getComponent().getClassName());
        Activity avatar = AppRun.open(toAvatar.intent);
        // Granted before the commit tap so the gallery choice goes on without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        avatar.findViewById(R.id.btn_commit).performClick();
        AppRun.tapInDialog(avatar.getString(R.string.system_gallery_select));
        ShadowActivity.IntentForResult toGallery = shadowOf(avatar).getNextStartedActivityForResult();
        // A real 40 by 30 JPEG in the cache directory, so the Uri given back points at a file that
        // decodes.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dave.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the gallery request as the system gallery would, with the file's Uri; the avatar
        // screen then starts its crop step.
        shadowOf(avatar).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult toCrop = shadowOf(avatar).getNextStartedActivityForResult();
        Activity crop = EditProfileTest.openForResult(avatar, toCrop);
        crop.findViewById(R.id.btn_crop_ok).performClick();
        // Returning the crop result lets the avatar screen upload and finish, which the next two
        // assertions check.
        EditProfileTest.giveBack(avatar, toCrop, crop);
        assertTrue(avatar.isFinishing());
        assertTrue(ApiServer.store().profile("1004").uploadHead);
        EditProfileTest.giveBack(main, toAvatar, avatar);
        // The list loads only after a location arrives, so the fixture's nearby user appears only
        // after this.
        NearbyTest.giveLocation(main, 31.2304, 121.4737);
        assertTrue(AppRun.texts(main).contains("Alice"));

        // a later start: the bio, the personality tags, the interest tags, then the list again
        UserInfoConfig.getInstance().enterAppCount++;
        main = NearbyTest.openNearby("1004");
        // Unlike the first-visit guides, the bio guide is started with a plain startActivity, not
        // for result.
        Intent toBio = shadowOf(main).getNextStartedActivity();
        assertEquals(SocialGuideBioActivity.class.getName(), toBio.getComponent().getClassName());
        Activity bio = AppRun.open(toBio);
        ((EditText) bio.findViewById(R.id.et_bio)).setText("Dave rides bikes");
        bio.findViewById(R.id.btn_commit).performClick();
        AppRun.frames(5);
        // The same Store.Profile object is read after each later step, so it shows what the server
        // wrote for the tags too.
        Store.Profile stored = ApiServer.store().profile("1004");
        assertEquals("Dave rides bikes", stored.signature);

        Activity personality = AppRun.next(bio);
        // Tags are found by their formatted label; the fixture gives these two the ids 21 and 23
        // asserted below.
        AppRun.tap(personality, personality.getString(R.string.tag_pre, "Calm"));
        AppRun.tap(personality, personality.getString(R.string.tag_pre, "Kind"));
        personality.findViewById(R.id.btn_next).performClick();
        AppRun.frames(5);
        assertEquals(Arrays.asList("21", "23"), stored.character);

        Activity interest = AppRun.next(personality);
        // Interest tags are found by plain name, without the tag_pre format.
        AppRun.tap(interest, "Travel");
        interest.findViewById(R.id.btn_commit).performClick();
        AppRun.frames(5);
        assertEquals(Arrays.asList("12"), stored.interest);
        assertTrue(interest.isFinishing());
        NearbyTest.giveLocation(main, 31.2304, 121.4737);
        assertTrue(AppRun.texts(main).contains("Alice"));
    }

    @Test
    public void aCancelledBirthdayPickerLeavesTheBirthdayToBeChosen() throws Exception {
        Activity main = NearbyTest.openNearby("1004");
        Activity info = AppRun.open(shadowOf(main).getNextStartedActivityForResult().intent);
        info.findViewById(R.id.iv_male).performClick();
        info.findViewById(R.id.tv_choose_birthday).performClick();
        // button2 is the negative button, so the picker closes without setting a birthday.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        AppRun.frames(2);
        info.findViewById(R.id.btn_next).performClick();
        AppRun.frames(5);
        // The screen stays open and shows the must-input message, so no guide result is returned.
        assertFalse(info.isFinishing());
        assertTrue(AppRun.texts(info).contains(info.getString(R.string.must_input_birthday_1)));
    }
}
