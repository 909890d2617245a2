/*
 * Stands in for the Android support library's FragmentManager (com.android.support, not served by
 * Maven Central): the type FragmentActivity.getSupportFragmentManager returns, as ClassicsHeader
 * calls it.
 */
package android.support.v4.app;

import java.util.List;

public abstract class FragmentManager {
    public abstract List<?> getFragments();
}
