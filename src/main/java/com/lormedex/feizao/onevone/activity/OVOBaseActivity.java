/*
 * Fixes the start-up order of the one-to-one screens. initViews adds the fragment before the
 * presenter is built, so the presenter can bind to a fragment that exists. The framework's
 * initData(Bundle) forwards to a no-argument initData for subclasses to override.
 */
package com.lormedex.feizao.onevone.activity;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base of the one-to-one screens: once the layout is set, the fragment is added first and the
 * presenter bound to it second, then initData runs.
 */
public abstract class OVOBaseActivity extends BaseMFragmentActivity {

    @Override
    public void initViews() {
        initFragment();
        initPresenter();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    public void initData() {
    }

    protected abstract void initFragment();

    protected abstract void initPresenter();
}
