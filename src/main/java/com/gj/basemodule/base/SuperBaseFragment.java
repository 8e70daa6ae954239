/*
 * Adds a SuperLoadingLayout, found by the ID loadingPager, and wires its load-data listener to
 * onRetry. The binding happens in onActivityCreated by default, or on every onResume when
 * isLoadOnCreated returns true.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 带状态的Mvpfragment基类
 */
public abstract class SuperBaseFragment extends BaseMvpFragment {
    public SuperLoadingLayout loadingLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoadOnCreated()) {
            bindRetry();
        }
    }

    protected boolean isLoadOnCreated() {
        return false;
    }

    @Override
    protected void initViews() {
        // A subclass that overrides initViews must call super; otherwise loadingLayout stays null
        // and bindRetry throws.
        loadingLayout = (SuperLoadingLayout) rootView.findViewById(R.id.loadingPager);
    }

    private void bindRetry() {
        if (loadingLayout != null) {
            loadingLayout.setOnLoadDataListener(SuperBaseFragment.this::onRetry);
        } else {
            // The exception message names the layout ID so the offending layout can be found.
            throw new IllegalArgumentException("You must add " + SuperLoadingLayout.class
                    .getName() + " to " + getClass().getName() + "'s layout : " + getLayoutId() + " first!!!");
        }
    }

    protected abstract void onRetry();

    @Override
    public void onResume() {
        super.onResume();
        if (isLoadOnCreated()) {
            bindRetry();
        }
    }

    public void onIndexSelected(int index) {
        if (loadingLayout != null) {
            loadingLayout.setStatus(index);
        }
    }

    /**
     * 获取数据后，根据数据是否为空切换加载布局的状态
     *
     * @param data-- 需要检查的数据
     */
    protected void showResult(Object data) {
        if (loadingLayout != null) {
            boolean isEmpty = AndroidUtils.isEmpty(data);
            // Empty data sets status 1 and anything else sets status 3, with emptiness decided by
            // AndroidUtils.isEmpty.
            loadingLayout.setStatus(isEmpty ? 1 : 3);
        }
    }
}
