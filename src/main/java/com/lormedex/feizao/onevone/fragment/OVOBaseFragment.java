/*
 * Base for fragments acting as a BaseView, reporting the fragment itself as the lifecycle owner
 * that observers tie to.
 */
package com.lormedex.feizao.onevone.fragment;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.base.BaseView;

/**
 * 实现具备实时观察的Fragment
 */
public abstract class OVOBaseFragment extends BaseFragment implements BaseView {

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
