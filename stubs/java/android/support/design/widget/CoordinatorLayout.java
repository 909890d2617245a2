/*
 * Stands in for the Android support library (com.android.support, not served by Maven Central),
 * which the SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against:
 * each class hands on to its AndroidX successor, as the support-to-AndroidX mapping does.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
