/*
 * Splits BaseMFragmentActivity's initViews into three steps run in a fixed order, and turns its
 * initData into a form without arguments. Listeners have no hook here, so initListeners is left
 * empty.
 */
package com.lormedex.feizao.base;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base of the MVP screens: adds the fragments, sets up the views, then creates the presenter
 * (bound to a fragment or view that initFragment or initView made), before the data is loaded.
 */
public abstract class BaseMvpActivity extends BaseMFragmentActivity {

    protected abstract void initPresenter();

    protected void initFragment() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    public void initViews() {
        initFragment();
        initView();
        initPresenter();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The saved state is dropped here, so screens that need it override the Bundle form
        // instead.
        initData();
    }
}
