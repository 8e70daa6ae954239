/*
 * Hosts the user's own page and picks its fragment by theme: theme types 3 and 4 get
 * UserFragmentTheme3_4, and any other type gets UserFragment. A restored fragment is reused
 * through their common BaseMvpFragment type. No presenter is created here, and each result the
 * activity receives goes to the hosted fragment.
 */
package com.lormedex.feizao.social.activity;

import android.content.Context;
import android.content.Intent;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.social.fragment.UserFragment;
import com.lormedex.feizao.social.fragment.UserFragmentTheme3_4;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.utils.FragmentUtils;

/**
 * 我的
 */

public class UserActivity extends BaseMvpActivity {

    private BaseMvpFragment fragment;

    public static void start(Context context){
        Intent intent = new Intent(context,UserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initFragment() {
        // Either UserFragment or UserFragmentTheme3_4 may be restored, so the cast is to their base.
        fragment = (BaseMvpFragment) getSupportFragmentManager().findFragmentById(R.id.container_user);
        // The theme is checked only when nothing was restored, so after recreation the restored
        // fragment is kept even if themeType has changed.
        if (null == fragment) {
            //根据皮肤类型选择页面
            if (ThemeConfig.getInstance().themeType == 3 || ThemeConfig.getInstance().themeType == 4) {
                fragment = UserFragmentTheme3_4.newInstance();
            } else {
                fragment = UserFragment.newInstance();
            }
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.container_user);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    /**
     * The hub starts its children from this activity, so their results are handed to the hub.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
