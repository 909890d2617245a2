/*
 * Stands in for the ByteDance drama SDK (com.bytedance.sdk.dp, not served by Maven Central), with
 * only the members the app calls. See DPSdk for what the stand-in does.
 */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    /** The 1-based episode shown; setting it switches to that episode (the block check included). */
    int getCurrentDramaIndex();

    void setCurrentDramaIndex(int index);

    void destroy();
}
