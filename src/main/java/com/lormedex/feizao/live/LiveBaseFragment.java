/*
 * Base for room media fragments. It gives every BaseFragment setup hook an empty body, so
 * subclasses override only the steps and the release they need.
 */
package com.lormedex.feizao.live;

import android.os.Bundle;

import com.gj.basemodule.base.BaseFragment;

/**
 * The fragment that carries a room's audio or video (the room activity's container_live). The
 * activity calls release when it finishes.
 */
public abstract class LiveBaseFragment extends BaseFragment {

    /**
     * 离开房间时释放直播资源；默认无资源
     */
    public void release() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
