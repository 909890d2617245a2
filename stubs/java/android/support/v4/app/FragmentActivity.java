/*
 * Stands in for the Android support library's FragmentActivity (com.android.support, not served by
 * Maven Central), which SmartRefreshLayout's ClassicsHeader looks for: it checks whether its
 * context is one and then reads its fragments. The app's activities are AndroidX ones, never this
 * type, so the header keeps its own last-update time.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return null;
    }
}
