/*
 * Robolectric tests of ImagePicker's three entry points. The pick test backs the media store
 * authority with an in-memory images table. It then walks the chain caller to FolderListActivity
 * to ImageSelectActivity, building each activity from the intent the previous one started, and
 * feeds the chosen image back to the folder list. The other tests check the camera intent's temp
 * file and the crop activity's result path. The lists fill asynchronously, so a helper polls and
 * idles the main looper before reading rows.
 */
package com.gj.basemodule.select_photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R;
import com.gj.basemodule.select_photo.cropimage.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import tv.zenlemex.core.util.AndroidUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The media store's images table, queried the way the platform's provider does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The field is package-visible so that seed() can insert rows directly, without going
         * through a content resolver.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so every provider instance
            // starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection is wrapped in parentheses, so text inside it that closes and reopens a
            // parenthesis still forms valid SQL. A null selection returns every row.
            return db.query("images", projection, selection == null ? null : "(" + selection + ")", args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri is the given uri with the new row id appended. A failed insert
            // appends -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private Application app;
    private Activity caller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AndroidUtils.init(app);
        // setup() creates, starts and resumes the calling activity, so it can start others for a
        // result.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private long seed(MediaProvider store, String path, String bucket) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // The bucket id is the name's hashCode, so images in the same folder name share a bucket.
        // The date is the current time in milliseconds.
        values.put("bucket_id", bucket.hashCode());
        values.put("bucket_display_name", bucket);
        values.put("date_modified", System.currentTimeMillis());
        // Returns the new row id, which the pick test later compares with the picked uri.
        return store.db.insert("images", null, values);
    }

    /** idles the main looper until the background query has filled the list, then lays it out */
    private RecyclerView loaded(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.lv_photo_folder);
        // Polls at most 500 times with a 10 ms sleep each, about 5 seconds in total. Each round
        // idles the main looper so that results posted from a background thread reach the adapter.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the expected number of rows never arrived.
        assertEquals(count, list.getAdapter().getItemCount());
        // The list is measured and laid out at 1080 by 1920. Without this there are no view
        // holders for findViewHolderForAdapterPosition to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void pickAPhotoFromAFolderOfTheMediaStore() throws Exception {
        MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        long first = seed(store, "/sdcard/DCIM/Camera/a.jpg", "Camera");
        long second = seed(store, "/sdcard/DCIM/Camera/b.jpg", "Camera");
        // Two images in Camera and one in Screenshots should give two folders, with counts 2 and
        // 1.
        seed(store, "/sdcard/Pictures/Screenshots/s.png", "Screenshots");

        // the own folder browser is the picker on SDK 19
        int sdk = Build.VERSION.SDK_INT;
        // The real SDK value is restored in finally, so a failing pick cannot leak 19 into later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            ImagePicker.pickImage(caller);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Reads the intent the caller started for a result, checking both its target and its
        // request code.
        ShadowActivity.IntentForResult toFolders = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(FolderListActivity.class.getName(), toFolders.intent.getComponent().getClassName());
        assertEquals(ImagePicker.REQUEST_PICK_IMAGE, toFolders.requestCode);

        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class, toFolders.intent).setup().get();
        RecyclerView folderList = loaded(folders, 2);
        View camera = null;
        // The order of the folders is not assumed. The Camera row is found by its name.
        for (int i = 0; i < 2; i++) {
            View row = folderList.findViewHolderForAdapterPosition(i).itemView;
            if ("Camera".contentEquals(((TextView) row.findViewById(R.id.tv_photo_folder_name)).getText())) {
                camera = row;
                assertEquals("2", ((TextView) row.findViewById(R.id.tv_photo_folder_count)).getText().toString());
            }
        }
        assertNotNull(camera);
        // Clicking the Camera row should start the image list for that folder.
        camera.performClick();

        ShadowActivity.IntentForResult toImages = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), toImages.intent.getComponent().getClassName());
        // The extra "data" carries the folder path, which is the parent of the seeded Camera
        // files.
        assertEquals("/sdcard/DCIM/Camera", toImages.intent.getStringExtra("data"));

        ImageSelectActivity images = Robolectric.buildActivity(ImageSelectActivity.class, toImages.intent).setup().get();
        // Waits for the two Camera images and clicks the first one shown.
        loaded(images, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(images.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
        Uri picked = shadowOf(images).getResultIntent().getData();
        long id = Long.parseLong(picked.getLastPathSegment());
        // The images may appear in either order, so either seeded row id is accepted.
        assertTrue(id == first || id == second);
        // The picked uri is the external images content uri with the row id appended.
        assertEquals("content://media/external/images/media/" + id, picked.toString());

        // the folder list hands the image on to the caller
        shadowOf(folders).receiveResult(toImages.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        // The folder list must finish with the same data uri that the image list returned.
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(picked, shadowOf(folders).getResultIntent().getData());
    }

    @Test
    public void takePhotoStartsTheCameraIntoATempFile() {
        // Camera and storage permissions are granted in the shadow application before the call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = ImagePicker.takePhoto(caller);
        assertNotNull(photo);
        // The temp file must already exist when the camera intent is started.
        assertTrue(photo.exists());
        ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ImagePicker.REQUEST_CAPTURE, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // Only the end of the path is compared, which holds both for a file uri and for a content
        // uri whose path ends in the file name.
        assertTrue(output.getPath().endsWith(photo.getName()));
    }

    @Test
    public void cropImageReturnsTheCroppedImagePath() throws Exception {
        File source = new File(app.getCacheDir(), "source.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A real 40 by 20 JPEG is written, so the crop activity has an image to decode.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImagePicker.cropImage(caller, Uri.fromFile(source));
        ShadowActivity.IntentForResult toCrop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(ImagePicker.REQUEST_CROP, toCrop.requestCode);
        // The source is passed as an absolute path in the extra "image_path", and the result comes
        // back under the same key.
        assertEquals(source.getAbsolutePath(), toCrop.intent.getStringExtra("image_path"));

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        // Pressing the OK button should crop, save and return the output path.
        crop.findViewById(R.id.btn_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("image_path");
        // A non-empty file at the returned path shows that the cropped image was actually written.
        assertTrue(new File(cropped).length() > 0);
    }
}
