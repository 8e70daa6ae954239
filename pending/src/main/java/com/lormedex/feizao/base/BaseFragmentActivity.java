package com.lormedex.feizao.base;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The app's screen base: reads the start intent's extras before the views are set up, and gives
 * the title bar and reload hooks that its screens fill in.
 */
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {

    @Override
    protected void initBeforeViews() {
        readIntentExtras(getIntent().getExtras());
    }

    @Override
    protected void initListeners() {
    }

    protected void readIntentExtras(Bundle bundle) {
    }

    protected void initTitleBar() {
    }

    protected void bindBackListener() {
    }

    protected void setTitle() {
    }

    public void refreshData() {
    }

    public void onRetry() {
    }
}
