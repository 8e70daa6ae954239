/*
 * Inflates the subclass layout once and then runs the setup hooks in a fixed order: initPresenter,
 * findViews, setListeners, then initData with the fragment arguments. Subclasses can rely on views
 * existing in setListeners and initData.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 避免重复创建视图
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initPresenter();
            findViews();
            setListeners();
            initData(getArguments());
        }
        return rootView;
    }

    /**
     * get the layout resources id
     *
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     *
     * @param arguments 传入的bundle对象
     */
    protected abstract void initData(Bundle arguments);

    /**
     * 设置监听事件
     */
    protected abstract void setListeners();

    /**
     * 查找视图
     */
    protected abstract void findViews();

    /**
     * 初始化Presenter
     */
    protected abstract void initPresenter();
}
