/*
 * Stand-in for the Android support library class of this name, which the served SmartRefresh
 * kernel (io.github.scwang90:refresh-layout-kernel) was built against and which no registry here
 * serves: it hands the work on to its AndroidX successor.
 */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /**
     * Unlike the support library class, there is no AttributeSet constructor, so inflating it from
     * XML fails.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
