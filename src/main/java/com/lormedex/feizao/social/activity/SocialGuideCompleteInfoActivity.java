/*
 * Hosts the profile-completion step of the guide flow, launched for a result with a flag saying
 * whether gender may be edited. The flag travels in the intent extras to the fragment created in
 * initFragment, and a SexPresenterImpl is bound to that fragment. Back presses are ignored, so the
 * back key does not leave this step.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.presenter.SexPresenterImpl;
import com.lormedex.feizao.social.fragment.SocialGuideCompleteInfoFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 引导 - 完善资料
 */

public class SocialGuideCompleteInfoActivity extends BaseMvpActivity {

    public static final String EXTRA_CAN_EDIT_GENDER = "can_edit_gender";

    private SocialGuideCompleteInfoFragment fragment;

    /**
     * canEditGender is stored under EXTRA_CAN_EDIT_GENDER, and the screen's result returns to the
     * caller under requestCode.
     */
    public static void start(Activity activity, boolean canEditGender, int requestCode) {
        Intent intent = new Intent(activity, SocialGuideCompleteInfoActivity.class);
        intent.putExtra(EXTRA_CAN_EDIT_GENDER, canEditGender);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Empty, so back neither closes the step nor sends a result to the caller.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initFragment() {
        fragment = (SocialGuideCompleteInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container_social_guide_complete_info);
        if (null == fragment) {
            fragment = SocialGuideCompleteInfoFragment.newInstance(getIntent().getExtras());
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_social_guide_complete_info);
        }
    }

    @Override
    protected void initPresenter() {
        new SexPresenterImpl(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_guide_complete_info;
    }
}
