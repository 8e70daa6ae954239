package com.lormedex.feizao.activities;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.user.act.BlackListActivity;

/**
 * The settings screen of the "me" pages: the blacklist, and logging out (the stored user is
 * dropped and the login screen becomes the only screen).
 */
public class SettingsActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_settings_black_list).setOnClickListener(v -> BlackListActivity.actionStart(this));
        findViewById(R.id.tv_settings_logout).setOnClickListener(v -> logout());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void logout() {
        AppSettings.getInstance().setLogged(false);
        UserInfoConfig.logout();
        Navigator.openLogin(this, false);
        finish();
    }
}
