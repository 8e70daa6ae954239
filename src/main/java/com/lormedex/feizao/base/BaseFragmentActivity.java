/*
 * Routes BaseMFragmentActivity's hooks to a second set of no-op methods, so a screen may override
 * whichever name it uses. The listener hook is a chain: initListeners calls setEventsListeners,
 * which calls initListener. A screen that overrides setEventsListeners without calling super
 * therefore skips initListener. initTitleBar, bindBackListener, setTitle, refreshData and onRetry
 * are empty here and are not called by this class.
 */
package com.lormedex.feizao.base;

import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * The app's screen base: reads the start intent's extras before the views are set up, and gives
 * the title bar and reload hooks that its screens fill in. Its hooks go under two sets of names.
 */
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {

    /** Request code of the user lists (followers, following) opened from a profile. */
    public static final int REQUEST_CODE = 0x1100;

    /** Request code of a profile opened from the user's own fans list. */
    public static final int SOURCE_my_fan = 0x1101;

    @Override
    protected void initBeforeViews() {
        // getExtras returns null when the intent has no extras, so readIntentExtras overrides must
        // accept a null bundle.
        readIntentExtras(getIntent().getExtras());
    }

    /** Screens give their layout here or, under the other name, in getLayoutRes. */
    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        // A screen must override this or getLayoutId, because the default -1 is not a layout
        // resource.
        return -1;
    }

    /** Screens set up their views here or, under the other name, in initWidgets. */
    @Override
    public void initViews() {
        initWidgets();
    }

    protected void initWidgets() {
    }

    /** Screens bind their listeners here or, under the other names, in setEventsListeners or initListener. */
    @Override
    protected void initListeners() {
        setEventsListeners();
    }

    protected void setEventsListeners() {
        // An override of setEventsListeners that does not call super never reaches initListener.
        initListener();
    }

    protected void initListener() {
    }

    protected void readIntentExtras(Bundle bundle) {
    }

    /** Screens that load nothing at start leave this as it is. */
    @Override
    protected void initData(Bundle savedInstanceState) {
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
