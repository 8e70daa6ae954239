/*
 * Keeps the view it was built with for subclasses. start() only calls refresh(), which is empty
 * here, so a presenter that overrides refresh gets both the first load and later reloads through
 * one method.
 */
package com.lormedex.feizao.onevone.presenter;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Base of the one-to-one presenters: keeps its view; start() reloads through refresh(), which the
 * list presenters fill.
 */
public abstract class OVOBasePresenter implements BasePresenter {

    protected final BaseView baseView;

    public OVOBasePresenter(BaseView view) {
        this.baseView = view;
    }

    @Override
    public void start() {
        refresh();
    }

    public void refresh() {
    }
}
