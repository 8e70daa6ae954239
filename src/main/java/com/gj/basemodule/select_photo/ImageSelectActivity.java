/*
 * Shows the images of one folder in a three-column grid and returns the tapped image's content
 * Uri. The folder path arrives in the data extra. onCreate builds the grid, then starts
 * MediaQuery.queryImagesInFolder, whose message carries the image list into the adapter on the
 * main thread. A tap on an item sets RESULT_OK with that item's uri and finishes, and
 * FolderListActivity forwards that result to its own caller.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gj.basemodule.R;
import com.gj.basemodule.select_photo.adapter.ImageGridApter;
import com.gj.basemodule.select_photo.adapter.ItemEventListener;
import com.gj.basemodule.select_photo.model.ImageFolderBean;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImageSelectActivity extends Activity implements Handler.Callback,
        View.OnClickListener, ItemEventListener, Observer {

    private ImageGridApter gridAdapter;
    /**
     * loadedCode tags the folder-query message, while loadCode is only matched as an
     * activity-result request code.
     */
    private final int loadCode = 10;
    private final int loadedCode = 11;
    private Handler handler;

    public static void start(Activity activity, String path, boolean single, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("data", path);
        intent.putExtra("single", single);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_album_photo_gridview_main);
        // Created before loadImages, so the worker thread has a main-thread handler to post to.
        handler = new Handler(this);
        initViews();
        loadImages();
    }

    private void loadImages() {
        MediaQuery.queryImagesInFolder(this, getIntent().getStringExtra("data"), handler, loadedCode);
    }

    private void initViews() {
        findViewById(R.id.iv_left_image).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.lv_photo_folder);
        list.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        list.setItemAnimator(new DefaultItemAnimator());
        list.setHasFixedSize(true);
        gridAdapter = new ImageGridApter(this);
        gridAdapter.setItemEventListener(this);
        list.setAdapter(gridAdapter);

    }

    @Override
    public void onItemClick(View view, int position) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == loadCode) {
            gridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == loadedCode) {
            // Replaces the adapter data with the query result; an empty folder yields an empty
            // list, not null.
            gridAdapter.setData((List<ImageFolderBean>) msg.obj);
        }
        return false;
    }

    @Override
    public void onItemDataClick(View view, int position, Object data) {
        ImageFolderBean item = (ImageFolderBean) data;
        Intent intent = new Intent();
        intent.setData(item.uri);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void update(Observable o, Object arg) {
        // Any Observable this activity is registered with triggers a full grid refresh.
        gridAdapter.notifyDataSetChanged();
    }
}
