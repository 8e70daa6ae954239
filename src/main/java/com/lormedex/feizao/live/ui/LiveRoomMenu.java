/*
 * Menu popup for a live room, with share, manage, beauty, reversal, PK and record-screen entries.
 * The one-argument constructor finds the views in the base class's rootView and shows the PK and
 * record "new" dots when their AppConfig flags are set. Hiding a dot writes false back to
 * AppConfig, so it stays hidden on later menus. One click listener serves all six entries, and
 * show toggles the popup at the bottom of the window.
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.popup.BasePopupWindow;
import com.gj.basemodule.common.AppConfig;

public class LiveRoomMenu extends BasePopupWindow {
    TextView shareText;
    TextView manageText;
    TextView beautyText;
    TextView reversalText;
    TextView pkText;
    ImageView pkNewDot;
    TextView recordScreenText;
    ImageView recordNewDot;
    View recordContainer;

    public LiveRoomMenu(Activity cxt) {
        // The views are looked up only here, after the base class has been built with the layout.
        // Building through the two-argument constructor alone leaves every view field unset.
        this(cxt, R.layout.view_live_room_menu);
        shareText = (TextView) rootView.findViewById(R.id.tv_menu_share);
        manageText = (TextView) rootView.findViewById(R.id.tv_menu_manage);
        beautyText = (TextView) rootView.findViewById(R.id.tv_menu_beauty);
        reversalText = (TextView) rootView.findViewById(R.id.tv_menu_reversal);
        pkText = (TextView) rootView.findViewById(R.id.tv_menu_pk);
        pkNewDot = (ImageView) rootView.findViewById(R.id.iv_menu_pk_new);
        recordScreenText = (TextView) rootView.findViewById(R.id.tv_menu_record_screen);
        recordNewDot = (ImageView) rootView.findViewById(R.id.iv_menu_record_new);
        recordContainer = rootView.findViewById(R.id.rlRecordContainer);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_live_filter);
        if (AppConfig.getInstance().isShowPkPoint) {
            setPkPointVisible(true);
        }

        if (AppConfig.getInstance().isHostShowRecordPoint) {
            setRecordPointVisible(true);
        }
    }

    public LiveRoomMenu(Activity cxt, int layout) {
        super(cxt, layout);
    }

    /**
     * Every entry gets the same listener, so the caller tells them apart by the clicked view.
     */
    public void setMenuClickListener(View.OnClickListener clickListener) {
        shareText.setOnClickListener(clickListener);
        manageText.setOnClickListener(clickListener);
        beautyText.setOnClickListener(clickListener);
        reversalText.setOnClickListener(clickListener);
        pkText.setOnClickListener(clickListener);
        recordScreenText.setOnClickListener(clickListener);
    }

    @Override
    public void show(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            onMenuShown();
        } else {
            dismiss();
        }
    }

    public void setBeautyVisible(boolean showFlag) {
        if (showFlag) {
            beautyText.setVisibility(View.VISIBLE);
        } else {
            beautyText.setVisibility(View.GONE);
        }
    }

    public void setPkVisible(boolean showFlag) {
        if (showFlag) {
            pkText.setVisibility(View.VISIBLE);
        } else {
            pkText.setVisibility(View.GONE);
            // Hiding the PK entry also hides its dot but, unlike setPkPointVisible(false), leaves
            // the AppConfig flag set, so the dot can come back on the next menu.
            pkNewDot.setVisibility(View.GONE);
        }
    }

    public void setRecordContainerVisible(boolean showFlag) {
        if (showFlag) {
            recordContainer.setVisibility(View.VISIBLE);
        } else {
            recordContainer.setVisibility(View.GONE);
        }
    }

    public void setRecordPointVisible(boolean showFlag) {
        if (showFlag) {
            recordNewDot.setVisibility(View.VISIBLE);
        } else {
            recordNewDot.setVisibility(View.GONE);
            // Only hiding is saved. The false flag stops the next menu's constructor from showing
            // the dot, while showing it here writes nothing.
            AppConfig.getInstance().updateIsHostRecordPoint(false);
        }
    }

    public void setPkPointVisible(boolean isShow) {
        if (isShow) {
            pkNewDot.setVisibility(View.VISIBLE);
        } else {
            pkNewDot.setVisibility(View.GONE);
            AppConfig.getInstance().updateIsPkPoint(false);
        }
    }

    private void onMenuShown() {
    }
}
