/*
 * Clips the image's drawing to a rounded rectangle that is recomputed on every draw from the
 * current size, then strokes an optional border on top. Each setter stores its value and calls
 * invalidate so the next onDraw picks it up. The border width is kept both in a field, which
 * decides whether a border is drawn, and in the paint's stroke width.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to a circle (type 0) or to rounded corners (type 1), with an optional
 * border.
 */
public class CornerImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Any value other than TYPE_CIRCLE uses cornerRadius; with the default radius of 0, the round
     * type draws square corners.
     */
    private int type = TYPE_CIRCLE;
    private boolean showBorder;
    private int borderWidth;
    private float cornerRadius;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // For the circle type the radius is half the shorter side, so a square view becomes a
        // circle, and a 200×100 view becomes a pill with 50 px round ends.
        float radius = type == TYPE_CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (showBorder && borderWidth > 0) {
            // Insetting by half the stroke keeps the whole border inside the view; a 4 px border
            // is centred 2 px in from each edge.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
