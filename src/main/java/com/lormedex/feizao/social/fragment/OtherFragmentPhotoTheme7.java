/*
 * Shows a user's album images in a three-column grid and opens a full-screen image browser when
 * one is tapped. The host fragment calls showAlbums with the list. bindAlbums builds the adapter,
 * binder and grid once, then on every call sets a new click listener and replaces the adapter's
 * items. initViews must have run first, because bindAlbums uses galleryList.
 */
package com.lormedex.feizao.social.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.itemviewbinder.OthersGalleryPreviewViewBinder;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class OtherFragmentPhotoTheme7 extends BaseMvpFragment {

    LinearLayout galleryGroup;
    RecyclerView galleryList;

    private MultiTypeAdapter adapter;
    private OthersGalleryPreviewViewBinder albumBinder;

    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_photo_7;
    }

    @Override
    protected void initViews() {
        galleryList = (RecyclerView) rootView.findViewById(R.id.recyclerView_gallery);
        galleryGroup = (LinearLayout) rootView.findViewById(R.id.group_gallery);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initPresenter() {
    }

    public void showAlbums(List<AlbumBean> gallery, String userId) {
        this.userId = userId;
        List<AlbumBean> albums = gallery;
        bindAlbums(albums);
    }

    private void bindAlbums(final List<AlbumBean> albums) {
        // Setup happens only on the first call. Later calls reuse the same adapter, so the spacing
        // decoration is never added to the list a second time.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            albumBinder = new OthersGalleryPreviewViewBinder(attachedActivity);
            adapter.register(AlbumBean.class, albumBinder);
            GridLayoutManager layoutManager = new GridLayoutManager(attachedActivity, 3);
            Utils.getScreenWH(FeizaoApp.appContext);
            int widthPixels = Utils.dpToPx(10.0F);
            // The span count 3 matches the GridLayoutManager above, and the 10dp gap is converted
            // to pixels before it is passed in.
            GridItemDecoration gridItemDecoration = new GridItemDecoration(3, widthPixels, true);
            galleryList.addItemDecoration(gridItemDecoration);
            galleryList.setLayoutManager(layoutManager);
            galleryList.setAdapter(adapter);
        }


        // The listener is set on every call so the click handler captures the newest albums list
        // rather than the one from the first bind.
        albumBinder.setListener(new OthersGalleryPreviewViewBinder.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                OperationHelper.build().onOldEvent("clickImgOfPhotoAlbumInPersonalPage");
                Intent imageBrowserIntent = new Intent(attachedActivity,
                        ImageBrowserActivity.class);
                ArrayList<String> urls = new ArrayList<>();
                // Albums with an empty URL are left out of the browser's list, and the tapped
                // position is passed through as it is.
                if (albums != null) {
                    for (AlbumBean tmpAlbum : albums) {
                        String imageUrl = tmpAlbum.getUrl();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (imageUrl.indexOf("://") == -1) {
                                imageUrl = "file://" + imageUrl;
                            }
                            urls.add(imageUrl);
                        }
                    }
                }
                imageBrowserIntent.putExtra("image_url", urls);
                imageBrowserIntent.putExtra("init_show_position", position);
                imageBrowserIntent.putExtra(ImageBrowserActivity.EXTRA_IS_DOWNLOADABLE, false);
                // The browser starts for a result with request code 102 and is told not to offer
                // downloading.
                startActivityForResult(imageBrowserIntent, 102);
            }
        });

        adapter.setItems(albums);
        adapter.notifyDataSetChanged();
    }

}
