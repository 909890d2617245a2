/*
 * Stands in for the Android support library (com.android.support, not served by Maven Central),
 * which the SmartRefreshLayout kernel (io.github.scwang90:refresh-layout-kernel) is built against:
 * each class hands on to its AndroidX successor, as the support-to-AndroidX mapping does.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
