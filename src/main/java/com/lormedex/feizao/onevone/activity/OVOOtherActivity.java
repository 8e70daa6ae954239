/*
 * Hosts a screen for the user whose id arrives as the USER_ID extra, and puts one of two fragments
 * into its container depending on the theme setting. Theme 7 gets OtherFragmentTheme7 with a
 * BlacklistPresenterImpl built around it; every other theme gets OVOOtherFragment, and no
 * presenter is created here. initFragment must run before initPresenter, because the presenter is
 * built from the fragment stored in themeFragment.
 */
package com.lormedex.feizao.onevone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.fragment.OVOOtherFragment;
import com.lormedex.feizao.social.fragment.OtherFragmentTheme7;
import com.lormedex.feizao.social.presenter.BlacklistPresenterImpl;
import com.gj.basemodule.utils.FragmentUtils;

public class OVOOtherActivity extends OVOBaseActivity {

    private OVOOtherFragment otherFragment;
    private OtherFragmentTheme7 themeFragment;

    public static void startForResult(Activity activity, String userId, int requestCode) {
        Intent intent = new Intent(activity, OVOOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, OVOOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * 非Activity内启动OVO主播页面
     */
    public static void startWithNewTask(Context context, String uid) {
        Intent intent = new Intent(context, OVOOtherActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("USER_ID", uid);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws when startActivity is called.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void initFragment() {
        // 主题7使用OtherFragmentTheme7
        if (7 == ThemeConfig.getInstance().themeType) {
            // Looking in the container first means a fragment the fragment manager has restored,
            // for example after rotation, is reused instead of a second one being added on top.
            themeFragment = (OtherFragmentTheme7) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (themeFragment == null) {
                themeFragment = OtherFragmentTheme7.newInstance(getIntent().getExtras());
                FragmentUtils.addFragment(getSupportFragmentManager(), themeFragment, R.id.frameContainer);
            }
        } else {
            otherFragment = (OVOOtherFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (otherFragment == null) {
                // Only the id string is passed, with an empty default when USER_ID is absent,
                // while theme 7 receives the whole extras bundle.
                otherFragment = OVOOtherFragment.newInstance(getIntent().getExtras().getString("USER_ID", ""));
                FragmentUtils.addFragment(getSupportFragmentManager(), otherFragment, R.id.frameContainer);
            }
        }
    }

    @Override
    protected void initPresenter() {
        if (7 == ThemeConfig.getInstance().themeType) {
            new BlacklistPresenterImpl(themeFragment);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ovo_other;
    }
}
