/*
 * Builds, but never starts, the animators for a gift shown on screen: a fade and scale in, a
 * curved flight, a straight flight into one of nine slots, a scale down, two fade-outs and a scale
 * bounce. Each animator targets the view passed in. Positions are fixed dp coordinates converted
 * through AutoSizeUtils and written with setX and setY, so they are in the parent's coordinates.
 * The curved flight ends at (113, 293) dp, the same point the slot flight starts from, so the two
 * can run one after the other without a jump. Callers start the animators or combine them.
 */
package com.lormedex.social.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lormedex.feizao.ui.BezierPointEvaluator;
import android.animation.PointFEvaluator;

import me.jessyan.autosize.utils.AutoSizeUtils;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 类描述：礼物动画类
 */
public class GiftAnimator {

    public Animator createFadeIn(View slot) {
        // 淡入
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        // 放大
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.25f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.25f, 1f);
        ObjectAnimator creatAnim = ObjectAnimator.ofPropertyValuesHolder(slot, alpha, scaleX, scaleY);
        creatAnim.setDuration(1000);
        creatAnim.setInterpolator(new LinearInterpolator());
        return creatAnim;
    }

    /**
     * Moves the view along a curve from (125, 78) dp to (113, 293) dp, with control1 and control2
     * handed to BezierPointEvaluator to shape the path. On each frame the listener writes the
     * point into X and Y.
     */
    public Animator createBezierFlight(View slot) {
        PointF start = new PointF(dpToPx(125), dpToPx(78));
        PointF end = new PointF(dpToPx(113), dpToPx(293));
        PointF control1 = new PointF(dpToPx(230), dpToPx(100));
        PointF control2 = new PointF(dpToPx(310), dpToPx(230));

        ValueAnimator flyInAnim = ValueAnimator.ofObject(new BezierPointEvaluator(control1, control2), start, end);
        flyInAnim.setTarget(slot);
        flyInAnim.setDuration(1000);
        flyInAnim.setInterpolator(new LinearInterpolator());
        flyInAnim.addUpdateListener(animation -> applyBezierPosition(slot, animation));

        return flyInAnim;
    }

    private static void applyBezierPosition(View slot, ValueAnimator animation) {
        PointF point = (PointF) animation.getAnimatedValue();
        slot.setX(point.x);
        slot.setY(point.y);
    }

    /**
     * Maps a slot index to a top-left position in dp. Slot 0 sits alone at the top, slots 1 to 4
     * form a row at y 144 and slots 5 to 8 a row at y 247, with x stepping by 84. Example: slot 6
     * gives (138, 247), then (90, 199) after the offset below. An index outside 0 to 8 leaves both
     * values at 0 and yields (-48, -48).
     */
    private int[] getSlotPosition(int position) {
        int [] newPos = new int[2];
        switch (position) {
            case 0:
                newPos[0] = 55;
                newPos[1] = 42;
                break;
            case 1:
                newPos[0] = 54;
                newPos[1] = 144;
                break;
            case 2:
                newPos[0] = 138;
                newPos[1] = 144;
                break;
            case 3:
                newPos[0] = 222;
                newPos[1] = 144;
                break;
            case 4:
                newPos[0] = 306;
                newPos[1] = 144;
                break;
            case 5:
                newPos[0] = 54;
                newPos[1] = 247;
                break;
            case 6:
                newPos[0] = 138;
                newPos[1] = 247;
                break;
            case 7:
                newPos[0] = 222;
                newPos[1] = 247;
                break;
            case 8:
                newPos[0] = 306;
                newPos[1] = 247;
                break;
        }
        // 需要把尺寸考虑进去
        newPos[0] -= 48;
        newPos[1] -= 48;
        return newPos;
    }

    /**
     * A straight flight over 500 ms, interpolated linearly by PointFEvaluator, from the curved
     * flight's end point to the slot's offset position.
     */
    public Animator createSlotFlight(int slotIndex, View slot) {
        int[] slotPosition = getSlotPosition(slotIndex);

        PointF start = new PointF(dpToPx(113), dpToPx(293));
        PointF end = new PointF(dpToPx(slotPosition[0]), dpToPx(slotPosition[1]));
        ValueAnimator flyToSlot = ValueAnimator.ofObject(new PointFEvaluator(), start, end);
        flyToSlot.setTarget(slot);
        flyToSlot.setInterpolator(new LinearInterpolator());
        flyToSlot.addUpdateListener(animation -> applySlotPosition(slot, animation));
        flyToSlot.setDuration(500);

        return flyToSlot;
    }

    private static void applySlotPosition(View slot, ValueAnimator animation) {
        PointF point = (PointF) animation.getAnimatedValue();
        slot.setX(point.x);
        slot.setY(point.y);
    }

    /**
     * Reverses the fade-in scale, shrinking from full size to a quarter over 500 ms; alpha is left
     * as it is.
     */
    public Animator createScaleDown(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.25f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.25f);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        scaleAnim.setDuration(500);
        scaleAnim.setInterpolator(new LinearInterpolator());
        return scaleAnim;
    }

    /**
     * The same alpha fade as createQuickFadeOut, but over 670 ms instead of 170 ms.
     */
    public Animator createFadeOut(View slot) {
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(slot, View.ALPHA, 1.0f, 0.0f);
        fadeOutAnim.setInterpolator(new LinearInterpolator());
        fadeOutAnim.setDuration(670);
        return fadeOutAnim;
    }

    /**
     * Starts at double size and settles to normal size over 500 ms, easing at both ends.
     */
    public Animator createScaleBounce(View slot) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 2.0f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 2.0f, 1.0f);
        ObjectAnimator bounceAnim = ObjectAnimator.ofPropertyValuesHolder(slot, scaleX, scaleY);
        bounceAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnim.setDuration(500);
        return bounceAnim;
    }

    public Animator createQuickFadeOut(View slot) {
        ObjectAnimator quickFadeOutAnim = ObjectAnimator.ofFloat(slot, View.ALPHA, 1.0f, 0.0f);
        quickFadeOutAnim.setDuration(170);
        quickFadeOutAnim.setInterpolator(new LinearInterpolator());
        return quickFadeOutAnim;
    }

    /**
     * Converts with AutoSizeUtils and the context from AndroidUtils, and returns the pixel count
     * as an int.
     */
    private int dpToPx(float dp) {
        return AutoSizeUtils.dp2px(AndroidUtils.getContext(), dp);
    }
}
