/*
 * Lists image folders and passes on the image the user picks. onCreate starts a background
 * MediaQuery.queryFolders, and its result message refills folders and refreshes the adapter.
 * Tapping a folder opens ImageSelectActivity for that folder's directory. When that screen returns
 * RESULT_OK, the image Uri is handed back to this activity's caller and the activity finishes.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R;
import com.gj.basemodule.select_photo.adapter.ImageFolderAdapter;
import com.gj.basemodule.select_photo.adapter.ItemEventListener;
import com.gj.basemodule.select_photo.model.ImageFolderBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件夹选择
 */
public class FolderListActivity extends Activity implements Handler.Callback,
        View.OnClickListener, ItemEventListener {

    private RecyclerView folderList;
    private Handler handler;

    /**
     * loadCode tags the folder-query Handler message, and requestCode tags the ImageSelectActivity
     * launch, so the two values travel on separate channels.
     */
    private final int loadCode = 10;
    private final int requestCode = 22;

    private ImageFolderAdapter folderAdapter;
    ArrayList<ImageFolderBean> folders;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FolderListActivity.class);
        intent.putExtra("single", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the main thread, so the query result sent from the worker
        // thread is handled there.
        handler = new Handler(this);
        folders = new ArrayList<ImageFolderBean>();

        setContentView(R.layout.rong_album_photo_folder_main);
        initViews();
        // The query starts before the adapter exists. This works because its message can only be
        // handled after onCreate returns on the same thread.
        MediaQuery.queryFolders(this, handler, loadCode);

        folderAdapter = new ImageFolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);

        folderAdapter.setItemEventListener(this);
    }

    private void initViews() {
        findViewById(R.id.iv_left_image).setOnClickListener(this);
        folderList = (RecyclerView) findViewById(R.id.lv_photo_folder);
        folderList.setItemAnimator(new DefaultItemAnimator());
        folderList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        folderList.setLayoutManager(layoutManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Intent intent = new Intent();
            intent.setData(data.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == loadCode) {
            folders.clear();
            // Clearing, then adding, updates the list object the adapter already holds, so
            // notifyDataSetChanged shows the new folders.
            folders.addAll((ArrayList<ImageFolderBean>) msg.obj);
            folderAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // folder.path is an image file path, so its parent is the directory; for example,
        // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
        String dirPath = new File(folders.get(position).path).getParentFile().getAbsolutePath();
        ImageSelectActivity.start(
                this,
                dirPath,
                true, requestCode);
    }

    @Override
    public void onItemDataClick(View view, int position, Object data) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
