/*
 * One callback that hands its implementer the View that was clicked.
 */
package com.gj.basemodule.listener;

import android.view.View;

/**
 * 控件点击事件监听器
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
