/*
 * Hosts the tag editing screen. start stores a boolean under EXTRA_TAG_INTEREST, and initFragment
 * passes the whole launch extras bundle to a new fragment, to which a TagPresenter is then bound.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.presenter.TagPresenter;
import com.lormedex.feizao.social.fragment.EditUserTagsFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 编辑 - 标签
 */

public class EditUserTagsActivity extends BaseMvpActivity {

    public static final String EXTRA_TAG_INTEREST = "tag_interest";

    private EditUserTagsFragment fragment;

    public static void start(Activity activity, boolean interest, int requestCode) {
        Intent intent = new Intent(activity, EditUserTagsActivity.class);
        intent.putExtra(EXTRA_TAG_INTEREST, interest);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initFragment() {
        fragment = (EditUserTagsFragment) getSupportFragmentManager().findFragmentById(R.id.container_edit_user_tags);
        if (null == fragment) {
            // getIntent().getExtras() carries the EXTRA_TAG_INTEREST flag to the fragment; a
            // restored fragment keeps the arguments it was first created with.
            fragment = EditUserTagsFragment.newInstance(getIntent().getExtras());
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_edit_user_tags);
        }
    }

    @Override
    protected void initPresenter() {
        new TagPresenter(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_tags;
    }
}
