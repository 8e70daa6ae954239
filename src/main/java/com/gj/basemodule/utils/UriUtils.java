/*
 * Bitmap and uri helpers: crops a bitmap to a centred circle, writes a bitmap to a JPEG file or to
 * the media store, composes a share picture with a white caption strip under a photo, and turns a
 * file or media-store uri into a file path. The methods share no state. The save and path methods
 * report failure as false or null instead of throwing.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;

public class UriUtils {

    /** the bitmap cut to the circle inside its square centre */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is drawn first as the destination. With SRC_IN, the bitmap drawn next keeps
        // only the pixels that land inside it, and the anti-aliased edge keeps its partial alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the source on the square. A 200x100 bitmap gives a 100x100 output and
        // is drawn at x -50, y 0, so only its middle 100 columns are kept.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }

    /** saves the bitmap as a JPEG of that quality; false when it could not be written */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // try-with-resources closes the stream on success and on failure. A path that cannot be
        // opened throws, and the method returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** saves the bitmap among the device's pictures (the gallery); false when it could not be saved */
    public static boolean saveBitmap(Activity activity, Bitmap bitmap) {
        try {
            // insertImage returns the new item's uri as a string, or null, so null maps to false.
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "screenshot_" + System.currentTimeMillis(), null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * the picture at path with a white strip below it: the logo, the nickname, "ID mid" and the
     * link to the room; null when the picture cannot be read
     */
    public static Bitmap createShareBitmap(Activity activity, String path, String nickname, String mid,
                                           String link, int logoRes) {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        // The strip is a quarter of the width, and at least 1 pixel. An 800-pixel-wide picture
        // gets a 200-pixel strip, a 25-pixel pad and a 150x150 logo at (25, top+25).
        int strip = Math.max(width / 4, 1);
        Bitmap out = Bitmap.createBitmap(width, picture.getHeight() + strip, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, 0, 0, null);
        int top = picture.getHeight();
        int pad = strip / 8;
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), logoRes);
        if (logo != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(logo, strip - 2 * pad, strip - 2 * pad, true),
                    pad, top + pad, null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Text starts at x = strip, to the right of the logo square. For a 200 strip, the nickname
        // is 40 px on baseline top+70, the ID is on top+120, and the link is 25 px on top+170.
        paint.setTextSize(strip / 5f);
        canvas.drawText(nickname == null ? "" : nickname, strip, top + strip * 0.35f, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText("ID " + (mid == null ? "" : mid), strip, top + strip * 0.6f, paint);
        paint.setTextSize(strip / 8f);
        canvas.drawText(link == null ? "" : link, strip, top + strip * 0.85f, paint);
        return out;
    }

    /** the file path of a file: or content: (media store) uri, null when unknown */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. A provider without the DATA column throws here,
                // which is logged, and null is returned.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs after the return inside try, so the cursor is closed once the string
            // has been read.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
