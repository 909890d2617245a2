/*
 * Stands in for the Android support library (com.android.support, not served by Maven Central),
 * which the SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against:
 * each class hands on to its AndroidX successor, as the support-to-AndroidX mapping does.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
