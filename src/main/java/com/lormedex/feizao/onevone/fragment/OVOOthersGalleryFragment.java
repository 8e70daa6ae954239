/*
 * Shows another user's photo album as a three-column grid with 6dp spacing, and an empty
 * placeholder when there are no photos. OVOOtherFragment supplies the albums through setAlbums.
 * Tapping a cell opens ImageBrowserActivity over the album's URLs at the tapped position. The
 * views and adapter are set up in initPresenter rather than initViews, so setAlbums relies on that
 * having run.
 */
package com.lormedex.feizao.onevone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.onevone.itembinder.OVOOthersAlbumItemBinder;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 其他用户模块-相册列表
 */
public class OVOOthersGalleryFragment extends OVOBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ovo_other_album;
    }

    @Override
    protected void initPresenter() {
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mEmptyView = rootView.findViewById(R.id.rlEmptyContainer);
        mAdapter = new MultiTypeAdapter();
        // The item binder reports clicks by adapter position, which becomes the browser's starting
        // index.
        mAdapter.register(AlbumBean.class, new OVOOthersAlbumItemBinder(attachedActivity, pos -> onAlbumItemClick(pos)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(attachedActivity, 3);
        GridItemDecoration gridItemDecoration = new GridItemDecoration(
                3, Utils.dpToPx(6f), true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(gridItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Has the Unit return type the Kotlin callback in the item binder requires; the returned value
     * is not used.
     */
    private Unit onAlbumItemClick(Integer pos) {
        openImageBrowser(pos);
        return null;
    }

    /**
     * 打开相册浏览
     */
    private void openImageBrowser(int initPosition) {
        OperationHelper.build().onOldEvent("clickImgOfPhotoAlbumInPersonalPage");
        Intent intent = new Intent(attachedActivity, ImageBrowserActivity.class);
        ArrayList<String> images = new ArrayList<>();
        for (AlbumBean albumBean : (List<AlbumBean>) mAdapter.getItems()) {
            String url = albumBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                images.add(url);
            }
        }
        // The browser receives the URL list and the starting index, and deleting is disabled; the
        // activity is started with request code 102.
        intent.putExtra("image_url", images);
        intent.putExtra("init_show_position", initPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_DELETABLE, false);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void setAlbums(List<AlbumBean> albums) {
        // A null list is treated as empty, so the placeholder shows and the adapter is cleared
        // instead of throwing.
        if (albums == null) {
            albums = new ArrayList<>();
        }
        if (albums.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // The new list replaces the adapter's items outright, and the whole grid is redrawn.
        mAdapter.setItems(albums);
        mAdapter.notifyDataSetChanged();
    }

    RecyclerView mRecyclerView;
    RelativeLayout mEmptyView;
    private MultiTypeAdapter mAdapter;

}
