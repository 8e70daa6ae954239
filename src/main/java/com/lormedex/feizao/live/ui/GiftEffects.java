/*
 * Static helpers for the gift banner: four factories build unstarted ObjectAnimators for slide,
 * fade, pulse and a combined slide-fade, and two lookups map a gift count to tiered background and
 * icon drawables. Callers must start the animators themselves. The slide, pulse and slide-fade
 * factories make the view visible at once, and the fade factory zeroes its alpha.
 */
package com.lormedex.feizao.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lormedex.feizao.R;
import androidx.core.view.animation.PathInterpolatorCompat;
import com.lormedex.feizao.model.GiftEffectViewData;
import tv.zenlemex.core.util.AndroidUtils;

public class GiftEffects {
    public static ObjectAnimator slideInAnimator(View view) {
        view.setVisibility(View.VISIBLE);
        // Moves the view only from 0 to 5dp to the right over 200ms, on an ease-in-out cubic
        // Bezier curve.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, AndroidUtils.dpToPx(5));
        slideIn.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.58f, 1.0f));
        slideIn.setDuration(200);
        return slideIn;
    }

    public static ObjectAnimator fadeInAnimator(View view) {
        // Alpha is set to 0 at once so the view is not seen at full opacity before the animator
        // starts.
        view.setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1.0f);
        animator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.0f, 0.58f, 1.0f));
        animator.setDuration(200);
        return animator;
    }

    public static ObjectAnimator pulseAnimator(View txtCount) {
        txtCount.setVisibility(View.VISIBLE);
        // Scales both axes 1 → 1.5 → 1, so the view ends at its original size after 300ms.
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(txtCount,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.5f, 1.0f));
        pulse.setDuration(300);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        return pulse;
    }

    /**
     * 礼物特效动画
     */
    public static ObjectAnimator slideFadeAnimator(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, AndroidUtils.dpToPx(156)),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1, 1, 0));
        objectAnimator.setDuration(460);
        objectAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f));

        return objectAnimator;
    }

    public static int getEffectBackground(GiftEffectViewData viewData) {
        // The activity flag overrides the count tiers for the background only; getEffectIcon
        // ignores it.
        if (viewData.isActivityFlag) {
            return R.drawable.bg_live_dm_hd;
        }

        int bg;
        // Tiers are checked from the highest down, so a count takes the first threshold it
        // reaches: 600 gives the 520 background, and 9 gives the plain one.
        if (viewData.giftNum >= 1314) {
            bg = R.drawable.bg_live_dm_1314;
        } else if (viewData.giftNum >= 520) {
            bg = R.drawable.bg_live_dm_520;
        } else if (viewData.giftNum >= 188) {
            bg = R.drawable.bg_live_dm_188;
        } else if (viewData.giftNum >= 66) {
            bg = R.drawable.bg_live_dm_66;
        } else if (viewData.giftNum >= 30) {
            bg = R.drawable.bg_live_dm_30;
        } else if (viewData.giftNum >= 10) {
            bg = R.drawable.bg_live_dm_10;
        } else {
            bg = R.drawable.bg_live_dm;
        }

        return bg;
    }

    public static int getEffectIcon(GiftEffectViewData viewData) {
        // -1 means no icon. Counts below 66 get none, so 30 gets a tiered background but icon -1.
        int icon = -1;
        if (viewData.giftNum >= 1314) {
            icon = R.drawable.icon_live_dm_1314;
        } else if (viewData.giftNum >= 520) {
            icon = R.drawable.icon_live_dm_520;
        } else if (viewData.giftNum >= 188) {
            icon = R.drawable.icon_live_dm_188;
        } else if (viewData.giftNum >= 66) {
            icon = R.drawable.icon_live_dm_66;
        }
        return icon;
    }


}
