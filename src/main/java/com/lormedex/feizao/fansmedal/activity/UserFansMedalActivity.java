/*
 * Hosts the user's fan medal fragment in its container and builds a UserFansMedalPresenter around
 * it; the fragment field set in initView is what initPresenter passes on.
 */
package com.lormedex.feizao.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.fansmedal.fragment.UserFansMedalFragment;
import com.lormedex.feizao.fansmedal.presenter.UserFansMedalPresenter;
import com.gj.basemodule.utils.FragmentUtils;

public class UserFansMedalActivity extends BaseMvpActivity {

    private UserFansMedalFragment mUserFansMedalFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserFansMedalActivity.class));
    }

    @Override
    protected void initView() {
        mUserFansMedalFragment = (UserFansMedalFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_user_fans_medal);

        // A fragment restored after recreation is reused, so the container never holds two copies.
        if (mUserFansMedalFragment == null) {
            mUserFansMedalFragment = UserFansMedalFragment.newInstance();

            FragmentUtils.addFragment(getSupportFragmentManager(),
                    mUserFansMedalFragment, R.id.container_user_fans_medal);
        }
    }

    @Override
    protected void initPresenter() {
        // Expects initView to have run first, and the presenter object is not stored here.
        new UserFansMedalPresenter(mUserFansMedalFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_fans_badge;
    }
}
