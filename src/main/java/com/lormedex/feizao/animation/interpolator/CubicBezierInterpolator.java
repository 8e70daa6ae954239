/*
 * Maps an animation's elapsed fraction to its progress along a cubic Bezier from (0,0) to (1,1)
 * with the two given control points, leaving the work to the platform's PathInterpolator.
 */
package com.lormedex.feizao.animation.interpolator;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The timing curve of CSS's cubic-bezier(x1, y1, x2, y2), for views' animations and animators.
 */
public class CubicBezierInterpolator implements Interpolator {

    private final PathInterpolator curve;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        curve = new PathInterpolator((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
