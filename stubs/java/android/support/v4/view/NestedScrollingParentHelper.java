/*
 * Stand-in for the Android support library class of this name, which the served SmartRefresh
 * kernel (io.github.scwang90:refresh-layout-kernel) was built against and which no registry here
 * serves: it hands the work on to its AndroidX successor.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
