/*
 * Opens the anchor level page either as a web page or as this native screen, which hosts an
 * AnchorAboutFragment and hands it to an AnchorAboutPresenter; initView must place the fragment
 * before initPresenter reads it.
 */
package com.lormedex.feizao.fansmedal.activity;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.fansmedal.fragment.AnchorAboutFragment;
import com.lormedex.feizao.fansmedal.presenter.AnchorAboutPresenter;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.umeng.analytics.MobclickAgent;

public class AnchorAboutActivity extends BaseMvpActivity {

    private AnchorAboutFragment mAnchorAboutFragment;

    public static void start(Activity activity) {
        // In web mode the native screen is skipped: an analytics event is logged and the level
        // page opens in UrlActivity at its full web address.
        if (AppModeUtils.isWebMode()){
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickLevelOfBroadcaster");
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL));
        } else {
            activity.startActivity(new Intent(activity, AnchorAboutActivity.class));
        }
    }

    @Override
    protected void initView() {

        mAnchorAboutFragment = (AnchorAboutFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_anchorabout);

        // After recreation the fragment manager has already restored the fragment into the
        // container, so only a first launch adds one; adding again would stack a duplicate.
        if (mAnchorAboutFragment == null) {
            mAnchorAboutFragment = AnchorAboutFragment.newInstance();

            FragmentUtils.addFragment(getSupportFragmentManager(),
                    mAnchorAboutFragment, R.id.container_anchorabout);
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is not kept in a field, and it relies on initView having set
        // mAnchorAboutFragment, otherwise it would receive null.
        new AnchorAboutPresenter(mAnchorAboutFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_about;
    }
}
