/*
 * Hosts the signature step of the guide flow. initFragment reuses or adds the fragment, and
 * initPresenter binds a SignaturePresenterImpl to it. The empty onBackPressed means the back key
 * does nothing here, so leaving the step depends on code outside this class.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.presenter.SignaturePresenterImpl;
import com.lormedex.feizao.social.fragment.SocialGuideBioFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 引导 - 个性签名
 */

public class SocialGuideBioActivity extends BaseMvpActivity {

    private SocialGuideBioFragment fragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SocialGuideBioActivity.class);
        // Started without a request code, so the caller gets no result.
        activity.startActivity(intent);
    }

    /**
     * Empty override: back neither finishes the activity nor pops a fragment.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initFragment() {
        fragment = (SocialGuideBioFragment) getSupportFragmentManager().findFragmentById(R.id.container_social_guide_bio);
        if (null == fragment) {
            fragment = SocialGuideBioFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_social_guide_bio);
        }
    }

    @Override
    protected void initPresenter() {
        new SignaturePresenterImpl(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_guide_bio;
    }
}
