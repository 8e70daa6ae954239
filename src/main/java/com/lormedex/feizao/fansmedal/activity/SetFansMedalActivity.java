/*
 * Hosts the fan medal settings fragment in its container and builds a SetFansMedalPresenter around
 * it; the fragment field set in initView is what initPresenter passes on.
 */
package com.lormedex.feizao.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.fansmedal.fragment.SetFansMedalFragment;
import com.lormedex.feizao.fansmedal.presenter.SetFansMedalPresenter;
import com.gj.basemodule.utils.FragmentUtils;

public class SetFansMedalActivity extends BaseMvpActivity {

    private SetFansMedalFragment mSetFansMedalFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetFansMedalActivity.class));
    }

    @Override
    protected void initView() {
        mSetFansMedalFragment = (SetFansMedalFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_set_fans_medal);

        // A fragment restored after recreation is reused, so the container never holds two copies.
        if (mSetFansMedalFragment == null) {
            mSetFansMedalFragment = SetFansMedalFragment.newInstance();

            FragmentUtils.addFragment(getSupportFragmentManager(),
                    mSetFansMedalFragment, R.id.container_set_fans_medal);
        }
    }

    @Override
    protected void initPresenter() {
        // Expects initView to have run first, and the presenter object is not stored here.
        new SetFansMedalPresenter(mSetFansMedalFragment);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_fans_medal;
    }
}
