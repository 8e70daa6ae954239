package com.lormedex.feizao.base;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base of the MVP screens: adds the fragments, then creates the presenter (the fragment screens
 * hand their fragment to it), then sets up the views, before the data is loaded.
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
        initPresenter();
        initView();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }
}
