/*
 * Gives initData and initPresenter empty bodies, so subclasses supply only layout, views and
 * listeners.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

/**
 * MvpFragment基类
 */
public abstract class BaseMvpFragment extends BaseFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initPresenter() {

    }
}
