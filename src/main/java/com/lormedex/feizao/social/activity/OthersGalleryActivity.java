/*
 * Shows another user's album list. start packs the nickname and the AlbumBean list into the
 * intent. initFragment forwards those extras to a new fragment in the container or reuses a
 * restored one, and initPresenter attaches a PlaceholderPresenterImpl to that fragment.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.presenter.PlaceholderPresenterImpl;
import com.lormedex.feizao.social.fragment.OthersGalleryFragment;
import com.gj.basemodule.utils.FragmentUtils;

import java.util.ArrayList;

/**
 * 他人相册
 */

public class OthersGalleryActivity extends BaseMvpActivity {

    public static final String EXTRA_NICKNAME = "extra_nickname";
    public static final String EXTRA_GALLERY  = "extra_gallery";

    private OthersGalleryFragment fragment;

    public static void start(Activity activity, String nickname, ArrayList<AlbumBean> albums) {
        Intent intent = new Intent(activity, OthersGalleryActivity.class);
        // An ArrayList resolves to the Serializable overload of putExtra, so the whole list is
        // serialized into the intent under EXTRA_GALLERY.
        intent.putExtra(EXTRA_GALLERY, albums);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        // Started without a request code, so no result goes back to the caller.
        activity.startActivity(intent);
    }

    @Override
    protected void initFragment() {
        fragment = (OthersGalleryFragment) getSupportFragmentManager().findFragmentById(R.id.container_others_gallery);
        if (null == fragment) {
            fragment = OthersGalleryFragment.newInstance(getIntent().getExtras());
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_others_gallery);
        }
    }

    @Override
    protected void initPresenter() {
        new PlaceholderPresenterImpl(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_others_gallery;
    }
}
