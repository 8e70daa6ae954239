/*
 * Decodes the path from the intent into a full bitmap in onCreate, and closes at once with a toast
 * if it cannot be decoded. The OK button then cuts the largest centred square, writes it to the
 * cache directory and returns the new path. Any click ends the activity.
 */
package com.gj.basemodule.select_photo.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gj.basemodule.R;

import java.io.File;
import java.io.FileOutputStream;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Shows the image of the extra "image_path"; OK crops it to its centre square, saves that as a
 * JPEG and returns its path in "image_path"; cancel returns nothing.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    private String imagePath;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_crop_image);
        imagePath = getIntent().getStringExtra("image_path");
        // decodeFile returns null for a missing or unreadable file, which takes the same failure
        // path as a missing extra.
        bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            AndroidUtils.showToastRes(R.string.base_crop_image_failed);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(bitmap);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
        findViewById(R.id.btn_crop_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_ok) {
            String path = saveCropped();
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra("image_path", path));
            } else {
                AndroidUtils.showToastRes(R.string.base_crop_image_failed);
            }
        }
        // Runs for both buttons, so a cancel or a failed save ends with no result set, which the
        // caller receives as RESULT_CANCELED.
        finish();
    }

    private String saveCropped() {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x300 bitmap gives size 300 and offsets (50, 0), keeping the middle
        // 300x300.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // The timestamped name keeps earlier crops from being overwritten.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 90 on the 0 to 100 JPEG scale.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
