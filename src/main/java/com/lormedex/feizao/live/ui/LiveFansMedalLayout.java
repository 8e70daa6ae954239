package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 直播间底部的粉丝勋章入口（panel_fans_medal）
 */
public class LiveFansMedalLayout extends FrameLayout {

    public LiveFansMedalLayout(Context context) {
        super(context);
    }

    public LiveFansMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
