/*
 * Hosts the tag step of the guide flow. The two launchers differ only in the boolean stored under
 * EXTRA_TAG_PAGE, which reaches the fragment through the extras bundle passed in initFragment. A
 * TagPresenterImpl is then bound to that fragment, and back presses are ignored.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.presenter.TagPresenterImpl;
import com.lormedex.feizao.social.fragment.SocialGuideChooseTagsFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 引导 - 标签
 */

public class SocialGuideChooseTagsActivity extends BaseMvpActivity {

    /**
     * Passed to the fragment in its arguments: true from startWithTagPage, false from
     * startWithoutTagPage.
     */
    public static final String EXTRA_TAG_PAGE       = "extra_tag_page";

    private SocialGuideChooseTagsFragment fragment;

    public static void startWithTagPage(Activity activity) {
        Intent intent = new Intent(activity, SocialGuideChooseTagsActivity.class);
        intent.putExtra(EXTRA_TAG_PAGE, true);
        activity.startActivity(intent);
    }

    public static void startWithoutTagPage(Activity activity) {
        Intent intent = new Intent(activity, SocialGuideChooseTagsActivity.class);
        intent.putExtra(EXTRA_TAG_PAGE, false);
        activity.startActivity(intent);
    }

    /**
     * Empty override, so back does nothing on this step.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initFragment() {
        fragment = (SocialGuideChooseTagsFragment) getSupportFragmentManager().findFragmentById(R.id.container_social_guide_choose_tags);
        if (null == fragment) {
            // Only a newly created fragment takes the flag from the current intent; a restored one
            // keeps the arguments it was created with.
            fragment = SocialGuideChooseTagsFragment.newInstance(getIntent().getExtras());
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_social_guide_choose_tags);
        }
    }

    @Override
    protected void initPresenter() {
        new TagPresenterImpl(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_guide_choose_tags;
    }
}
