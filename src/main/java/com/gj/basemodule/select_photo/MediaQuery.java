/*
 * Runs MediaStore image queries on new worker threads and posts each result to a caller's Handler.
 * The result is one Message whose what is the caller's code and whose obj is an ArrayList of
 * ImageFolderBean. queryFolders returns one entry per image bucket, with a count.
 * queryImagesInFolder returns every image under a path, each with a content Uri. If an exception
 * occurs, the stack trace is printed and no message is posted, and the cursor is closed in every
 * case.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import com.gj.basemodule.select_photo.model.ImageFolderBean;

import java.util.ArrayList;

/**
 * 媒体相册查询
 */
public class MediaQuery {

    // 遍历本地所有文件含有图片的文件夹
    public static void queryFolders(final Activity activity, final Handler handler, final int messageWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                ArrayList<ImageFolderBean> folders = new ArrayList<ImageFolderBean>();
                try {
                    ContentResolver mContentResolver = activity.getContentResolver();

                    String[] projection = new String[]{
                            Media._ID,
                            Media.DATA,
                            Media.DATA,
                            Media.BUCKET_ID,
                            Media.BUCKET_DISPLAY_NAME,
                            "COUNT(1) " + "AS count"};
                    // Placed inside the parentheses the provider puts around a selection, this
                    // reads WHERE (0==0) GROUP BY (bucket_id). Each row is then one bucket, and
                    // the COUNT(1) column gives its number of images.
                    String selection = "0" + "==" + "0) GROUP BY (" + Media.BUCKET_ID;

                    cursor = mContentResolver.query(
                            Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            null,
                            Media.DATE_MODIFIED);

                    // Column indexes are looked up once. The sort is DATE_MODIFIED ascending, and
                    // each bucket is inserted at index 0, so the list ends up in the reverse of
                    // cursor order.
                    if (cursor != null && cursor.moveToFirst()) {

                        int pictureUrl = cursor.getColumnIndex(Media.DATA);
                        int _id = cursor.getColumnIndex(Media._ID);
                        int fileName = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                        int num = cursor.getColumnIndex("count");
                        do {
                            ImageFolderBean folder = new ImageFolderBean();
                            folder.thumbnailsPath = cursor.getString(cursor
                                    .getColumnIndex(Media.DATA));
                            folder.path = cursor.getString(pictureUrl);
                            folder._id = cursor.getInt(_id);
                            folder.pisNum = cursor.getInt(num);
                            folder.fileName = cursor.getString(fileName);

                            // Buckets whose name occurs anywhere in the external storage root path
                            // are skipped. For example, with a root of /storage/emulated/0,
                            // buckets named 0 or emulated are left out.
                            if (Environment.getExternalStorageDirectory()
                                    .getPath().contains(folder.fileName)) {
                                // 名称包含在外部存储根路径中的文件夹不加入列表
                            } else {
                                folders.add(0, folder);
                            }
                        } while (cursor.moveToNext());
                    }

                    // Posted even when no bucket was found, so the caller then receives an empty
                    // list.
                    Message msg = new Message();
                    msg.what = messageWhat;
                    msg.obj = folders;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }).start();

    }

    /**
     * 获得指定目录中的所有图片
     * @param context 上下文
     * @param galleryPath 指定路径
     * @param handler 回调
     * @param messageWhat 消息类型
     */
    public static void queryImagesInFolder(final Context context, final String galleryPath, final Handler handler,
                                           final int messageWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageFolderBean> pictureList = new ArrayList<ImageFolderBean>();
                String[] projection = {Media._ID, Media.DATA, Media.DATA,};
                String select = Media.DATA + " like ?";
                // The trailing /% matches any file whose path starts with the folder and a slash,
                // nested folders included: /sdcard/DCIM/Camera/% matches both
                // /sdcard/DCIM/Camera/a.jpg and /sdcard/DCIM/Camera/x/b.jpg.
                String[] selectionArgs = {galleryPath + "/%"};

                Log.i("queryGalleryPicture", "galleryPath:" + galleryPath);

                Cursor cursor = null;
                try {

                    cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                            projection, select, selectionArgs, null);

                    if (cursor != null && cursor.getCount() > 0
                            && cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(cursor
                                    .getColumnIndex(Media.DATA));
                            int _id = cursor.getInt(cursor
                                    .getColumnIndex(Media._ID));

                            ImageFolderBean mImageBean = new ImageFolderBean();
                            mImageBean.thumbnailsPath = cursor.getString(cursor
                                    .getColumnIndex(Media.DATA));
                            mImageBean.path = path;
                            mImageBean._id = _id;
                            mImageBean.uri = Uri.withAppendedPath(
                                    Uri.parse("content://media/external/images/media"), _id + "");
                            // Inserting at index 0 reverses the provider's default order.
                            pictureList.add(0, mImageBean);
                        } while (cursor.moveToNext());
                    }

                    Message msg = new Message();
                    msg.what = messageWhat;
                    msg.obj = pictureList;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();

    }

}
