/*
 * Keeps the child views of one gift-effect row together so they can be filled in directly without
 * finding each view again; it has no behaviour of its own.
 */
package com.lormedex.feizao.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.feizao.ui.ShadowGradientTextView;

public class GiftEffectViewHolder {

    public View content;
    public View background;//背景
    public View ivActivityIcon;
    public ImageView ivAvatar;//头像
    public TextView tvNickname;//昵称
    public ImageView ivGiftIcon;//礼物图标
    public TextView tvGiftName;//礼物名称
    public ShadowGradientTextView tvGiftGroupCount;//连送礼物连送数
    public View tvContinue;//连击文字
    public TextView tvGroupGiftNum;//礼物连击统计数据
    public View bgHighLight;//滚动效果
    public LottieAnimationView starsImg;//星星效果
}
