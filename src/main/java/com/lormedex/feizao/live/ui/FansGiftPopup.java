/*
 * Bottom popup announcing a fans-medal gift: bind fills the medal image, the gift image and a
 * "name xcount" label, and toggle shows or hides the popup. Whether it should appear is decided
 * from a last-shown date kept in AppConfig. markShownIfNeeded writes today's date when that check
 * passes, so the check and the write share app-wide state.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.utils.AgeUtils;
import tv.zenlemex.core.util.AndroidUtils;

public class FansGiftPopup extends PopupWindow {
    private Context context;

    ImageView medalImage;
    ImageView giftImage;
    TextView giftNameText;
    Button cancelButton;

    private View contentView;

    // 与上次显示不在同一天时是否允许显示
    private boolean forceShow = false;

    public FansGiftPopup(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.ppw_get_fans_gift, null);
        setContentView(contentView);
        medalImage = (ImageView) contentView.findViewById(R.id.ivFansMedal);
        giftImage = (ImageView) contentView.findViewById(R.id.iv_fans_gift);
        giftNameText = (TextView) contentView.findViewById(R.id.tv_fans_gift_name);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Fixed height of 300dp converted to pixels, while the width spans the parent.
        setHeight(AndroidUtils.dpToPx(300));
        setTouchable(true);
        setOutsideTouchable(false);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置弹出动画
        setAnimationStyle(R.style.Popup_Animation_ShowHidden);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * A true result has already saved today's date, so a second call on the same day returns false
     * unless forceShow is set and the stored date is missing or empty.
     */
    public boolean markShownIfNeeded() {
        if (shouldShow()) {
            AppConfig.getInstance().updateFansMedalShowDate(AgeUtils.formatDate(AgeUtils.getCurrentDate()));
            return true;
        }
        return false;
    }

    /**
     * Operator precedence makes this a OR b OR (c AND forceShow). A missing or empty stored date
     * always allows showing. A date from another day allows it only when forceShow is true, and
     * today's date never does.
     */
    public boolean shouldShow() {
        return (AppConfig.getInstance().fansMedalShowDate == null
                || "".equals(AppConfig.getInstance().fansMedalShowDate)
                || !AgeUtils.isSameDay(AgeUtils.getCurrentDate(), AgeUtils.parseDate(AppConfig.getInstance().fansMedalShowDate))
                && forceShow);
    }


    public void bind(LiveFansGift fansGift) {
        ImageLoaderManager
                .getInstance()
                .displayCircle(context, medalImage, AppConfig.getInstance().usermodel_base + fansGift.medalPic);

        ImageLoaderManager
                .getInstance()
                .displayCircle(context, giftImage, fansGift.giftImage);

        // Produces a label such as "Rose x3" for giftName "Rose" and count 3.
        giftNameText.setText(fansGift.giftName + " x" + fansGift.count);
    }

    public void toggle(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public boolean getForceShow() {
        return forceShow;
    }
}
