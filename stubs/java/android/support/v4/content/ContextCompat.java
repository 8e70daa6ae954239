/*
 * Stand-in for the Android support library class of this name, which the served SmartRefresh
 * kernel (io.github.scwang90:refresh-layout-kernel) was built against and which no registry here
 * serves: it hands the work on to its AndroidX successor.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
