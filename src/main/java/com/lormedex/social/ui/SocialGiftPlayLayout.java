package com.lormedex.social.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.feizao.ui.ShadowGradientTextView;
import com.lormedex.social.R;
import com.lormedex.social.gift.GiftAnimator;
import com.gj.basemodule.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import tv.zenlemex.core.util.AndroidUtils;

//语音直播礼物播放布局
public class SocialGiftPlayLayout extends FrameLayout {
    private GiftAnimator giftAnimator;

    public SocialGiftPlayLayout(@NonNull Context context) {
        this(context, null);
    }

    public SocialGiftPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        giftAnimator = new GiftAnimator();
    }

    /**
     * Adds a 95dp circular icon to this layout at once; the caller must remove it when its
     * animation ends.
     */
    private View createIconView(String url) {
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(dpToPx(95), dpToPx(95));
        ImageLoaderManager.getInstance().displayCircle(getContext(), imageView, url);
        addView(imageView, layoutParams);
        return imageView;
    }

    private View createNumberView(int number) {
        // Inflated with a null parent, so layout params come only from the ones set below.
        ShadowGradientTextView shadowGradientTextView = (ShadowGradientTextView) LayoutInflater.from(getContext()).inflate(R.layout.shadow_gradient_text_view,null);
        shadowGradientTextView.setText(AndroidUtils.getFormattedString(R.string.group_gift_num, number));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fixed offsets of 196dp left and 325dp top place the count at one set spot, not tied to
        // the icon's slot.
        layoutParams.leftMargin=dpToPx(196);
        layoutParams.topMargin=dpToPx(325);
        addView(shadowGradientTextView,layoutParams);
        return shadowGradientTextView;
    }


    /**
     * Counts of 1 or less show only the icon; higher counts add a number badge animated alongside
     * it.
     */
    public void showGift(int position, String url, int count) {
        final View iconView = createIconView(url);

        AnimatorSet animatorSet = new AnimatorSet();

        Animator start = giftAnimator.createBezierFlight(iconView);
        Animator fadeIn = giftAnimator.createFadeIn(iconView);
        Animator flight = giftAnimator.createSlotFlight(position, iconView);
        Animator fadeOut = giftAnimator.createFadeOut(iconView);
        Animator scaleDown = giftAnimator.createScaleDown(iconView);
        // Flight and scale-down begin together after the 1840ms bezier entry.
        flight.setStartDelay(1840);
        scaleDown.setStartDelay(1840);
        // Fade-out starts at 3840 - 1500 = 2340ms.
        fadeOut.setStartDelay((long) (3840 - 500 * 3f));
        List<Animator> animators = new ArrayList<>();
        animators.add(start);
        animators.add(fadeIn);
        animators.add(flight);
        animators.add(fadeOut);
        animators.add(scaleDown);

        final View numberView;
        if (count > 1) {
            numberView = createNumberView(count);
            // Hidden until its bounce starts at 1000ms so it does not show before then; it fades
            // from 1500ms.
            numberView.setVisibility(GONE);
            Animator numberMod = giftAnimator.createScaleBounce(numberView);
            numberMod.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    numberView.setVisibility(VISIBLE);
                }
            });
            Animator numberout = giftAnimator.createQuickFadeOut(numberView);
            numberView.setAlpha(1f);

            numberMod.setStartDelay(1000);
            numberout.setStartDelay(1500);

            animators.add(numberMod);
            animators.add(numberout);
        }else{
            numberView=null;
        }

        // The tag holds the set so clearGifts can cancel it from the child view.
        iconView.setTag(animatorSet);
        animatorSet.playTogether(animators);

        animatorSet.start();
        // The end listener removes the icon and badge views, so every played gift leaves no child
        // behind.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(iconView);
                if (numberView != null) {
                    removeView(numberView);
                }
                animatorSet.removeAllListeners();
            }
        });
    }


    private int dpToPx(int dp) {
        return AutoSizeUtils.dp2px(AndroidUtils.getContext(), dp);
    }

    /**
     * Children whose tag is not an AnimatorSet throw on the cast and are skipped; a number badge
     * has no tag.
     */
    public void clearGifts() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                AnimatorSet animatorSet = (AnimatorSet) getChildAt(i).getTag();
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                    // Listeners go after cancel; cancel also fires the end callback, which removes
                    // views while this loop still walks by index.
                    animatorSet.removeAllListeners();
                }
            } catch (Exception e) {

            }
        }
        if (childCount != 0) {
            // Removes every child, badges and untagged views included.
            removeAllViews();
        }
    }
}
