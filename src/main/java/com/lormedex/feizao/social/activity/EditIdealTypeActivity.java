/*
 * Hosts the ideal-type editing screen, launched for a result. initFragment reuses a restored
 * fragment or adds a new one to the container, and initPresenter then binds a SocialEditPresenter
 * to that fragment, so the presenter relies on initFragment having set the field first.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.fragment.EditIdealTypeFragment;
import com.lormedex.feizao.social.presenter.SocialEditPresenter;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 编辑 - 理想型
 */

public class EditIdealTypeActivity extends BaseMvpActivity {

    private EditIdealTypeFragment fragment;

    /**
     * The caller's onActivityResult receives whatever this screen sets, under the requestCode
     * passed here.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditIdealTypeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initFragment() {
        // Looking in the container first reuses the fragment the manager restored after
        // recreation, so a second copy is not added on top of it.
        fragment = (EditIdealTypeFragment) getSupportFragmentManager().findFragmentById(R.id.container_edit_ideal_type);
        if (null == fragment) {
            fragment = EditIdealTypeFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_edit_ideal_type);
        }
    }

    @Override
    protected void initPresenter() {
        new SocialEditPresenter(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_ideal_type;
    }
}
