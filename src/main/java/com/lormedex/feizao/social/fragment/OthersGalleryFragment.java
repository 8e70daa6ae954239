/*
 * Shows another user's album as a three-column photo grid, and opens the full-screen image browser
 * when a photo is tapped. initViews reads the album list and the nickname from the fragment
 * arguments. It gives that list to the adapter through showAlbums. The click listener keeps the
 * same list, which openImageBrowser turns into URL strings. As an OthersGalleryView method,
 * showAlbums can also replace the items later.
 */
package com.lormedex.feizao.social.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.contract.OthersGalleryContract;
import com.lormedex.feizao.social.itemviewbinder.OthersGalleryViewBinder;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * des:某人的相册
 */
public class OthersGalleryFragment extends BaseMvpFragment implements OthersGalleryContract.OthersGalleryView {

    private OthersGalleryContract.OthersGalleryPresenter presenter;

    private MultiTypeAdapter adapter;
    RelativeLayout backLayout;
    RecyclerView recyclerView;

    TextView titleView;

    /**
     * initViews reads "extra_gallery" and "extra_nickname" straight from getArguments(), so the
     * bundle must be set here before the view is created.
     */
    public static OthersGalleryFragment newInstance(Bundle bundle) {
        OthersGalleryFragment fragment = new OthersGalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(OthersGalleryContract.OthersGalleryPresenter presenter) {
        this.presenter = presenter;
    }

    public void finishPage() {
        attachedActivity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_others_gallery;
    }

    @Override
    protected void initViews() {
        backLayout = rootView.findViewById(R.id.rlBack);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        titleView = rootView.findViewById(R.id.tvTitle);


        Bundle bundle = getArguments();
        @SuppressWarnings("unchecked")
        final ArrayList<AlbumBean> albums = bundle.getParcelableArrayList("extra_gallery");
        String nickname = bundle.getString("extra_nickname");
        titleView.setText(getString(R.string.users_galler, nickname));

        adapter = new MultiTypeAdapter();
        adapter.register(AlbumBean.class, new OthersGalleryViewBinder(attachedActivity, new OthersGalleryViewBinder.OnGalleryClickListener() {
            @Override
            public void onGalleryClick(int position) {
                // The tap gives an adapter position. It is used as an index into albums, the same
                // list the adapter was given in showAlbums below.
                openImageBrowser(albums, position);
            }
        }));

        GridLayoutManager layoutManager = new GridLayoutManager(attachedActivity, 3);
        GridItemDecoration itemDecoration = new GridItemDecoration(3, Utils.dpToPx(5), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        showAlbums(albums);
    }

    private void openImageBrowser(ArrayList<AlbumBean> albums, int position) {
        OperationHelper.build().onOldEvent("clickImgOfPhotoAlbumInPersonalPage");
        Intent intent = new Intent(attachedActivity, ImageBrowserActivity.class);
        ArrayList<String> images = new ArrayList<>();
        for (AlbumBean item : albums) {
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // 本地图片路径补上 file:// 前缀
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                images.add(url);
            }
        }
        intent.putExtra("image_url", images);
        intent.putExtra("init_show_position", position);
        // The browser is opened in read-only mode, so photos in someone else's album cannot be
        // deleted from it.
        intent.putExtra(ImageBrowserActivity.EXTRA_DELETABLE, false);
        startActivityForResult(intent, 102);
    }

    private void onBackClick(View view) {
        finishPage();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this::onBackClick);
    }

    @Override
    public void showAlbums(List<AlbumBean> data) {
        // Replaces the whole item list and redraws every cell, with no item-by-item diffing.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
