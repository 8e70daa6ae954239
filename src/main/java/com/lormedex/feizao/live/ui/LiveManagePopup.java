/*
 * Bottom-sheet popup for managing a user in a live room, with a title action, a ban/unban action
 * and cancel. The title row and its divider are shown or hidden either directly or from a role
 * code, and a flag sets the ban text. Clicks on the two actions close the popup and are passed on
 * to the one listener the caller sets. Cancel only closes the popup.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.gj.basemodule.common.AppConfig;

public class LiveManagePopup extends PopupWindow implements View.OnClickListener {

    private TextView titleText;
    private TextView bannedText;
    private View divider;
    private View.OnClickListener clickListener;
    public LiveManagePopup(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.dialog_live_manage, null);
        titleText = (TextView) contentView.findViewById(R.id.dialog_tv_ti);
        divider = contentView.findViewById(R.id.dialog_line_1);
        bannedText = (TextView) contentView.findViewById(R.id.dialog_tv_banned);
        titleText.setOnClickListener(this);
        bannedText.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);
        setContentView(contentView);
        //设置弹出窗口的背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置弹出窗口的宽度和高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置弹出窗口可获取焦点
        setFocusable(true);
        //设置可以外部点击
        setOutsideTouchable(true);

        setTouchable(true);
        //设置弹出窗口动画效果
        setAnimationStyle(R.style.popwindow_live_filter);
    }

    public void setBanText(boolean isUnSure) {
        if (!isUnSure) {
            // banTime/3600 uses integer division, so 7200 shows 2 hours and 5400 shows 1.
            bannedText.setText("禁言" + AppConfig.getInstance().banTime/3600 + "小时");
        } else {
            bannedText.setText("取消禁言");
        }
    }

    public void setTitleAndDividerVisible(boolean visible){
        if (visible){
            titleText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }else{
            titleText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void applyRoleVisibility(String role){
        // Roles "2", "6" and "7" show the title row and divider, and "3" hides them. Any other
        // value, null included, leaves them as they were.
        if ("2".equals(role) || "6".equals(role) || "7".equals(role)) {
            titleText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if ("3".equals(role)) {
            titleText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_ti:
            case R.id.dialog_tv_banned:
                // The popup is dismissed before the listener runs. Both actions reach the same
                // listener, which tells them apart by the clicked view's id. With a null listener
                // a click only closes the popup.
                dismiss();
                if (clickListener != null){
                    clickListener.onClick(v);
                }
                break;
            case R.id.dialog_tv_cancel:
                dismiss();
                break;
            default:
        }
    }
}
