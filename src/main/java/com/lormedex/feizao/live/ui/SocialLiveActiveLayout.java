package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;

import java.util.List;

/**
 * 直播间活动入口：one logo per activity; a tap hands its jump url to the listener.
 */
public class SocialLiveActiveLayout extends LinearLayout {

    private OnWelfareClickListener onWelfareClickListener;

    public SocialLiveActiveLayout(Context context) {
        super(context);
    }

    public SocialLiveActiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWelfareClickListener(OnWelfareClickListener listener) {
        this.onWelfareClickListener = listener;
    }

    /**
     * Appends to whatever is already shown; call clearActivities first to replace the set. A null
     * list changes nothing.
     */
    public void setActivities(List<LiveRoomActivityBean> activities) {
        if (activities == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.live_box_size);
        for (LiveRoomActivityBean activity : activities) {
            ImageView logo = new ImageView(getContext());
            ImageLoaderManager.getInstance().display(getContext(), logo, activity.logo);
            // The listener is read at tap time, so it may be set after the logos are added; with
            // none set, taps do nothing. Each tap passes that activity's logoJumpUrl and
            // activityType.
            logo.setOnClickListener(v -> {
                if (onWelfareClickListener != null) {
                    onWelfareClickListener.onWelfareClick(activity.logoJumpUrl, activity.activityType);
                }
            });
            addView(logo, new LayoutParams(size, size));
        }
    }

    public void clearActivities() {
        removeAllViews();
    }
}
