/*
 * Stand-in for the Android support library class of this name, which the served SmartRefresh
 * kernel (io.github.scwang90:refresh-layout-kernel) was built against and which no registry here
 * serves: it hands the work on to its AndroidX successor.
 */
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {

    /**
     * Unlike the support library class, there is no AttributeSet constructor, so inflating it from
     * XML fails.
     */
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
