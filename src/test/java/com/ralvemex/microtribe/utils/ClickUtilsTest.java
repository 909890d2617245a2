/*
 * One Robolectric test of ClickUtils.isFastClick on the shadow system clock. A repeat on the same
 * id within WINDOW_MS counts as fast, the ids are tracked separately, and null is never fast.
 */
package com.ralvemex.microtribe.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void repeatWithinWindowOnSameIdIsFast() {
        assertFalse(ClickUtils.isFastClick(1));
        assertTrue(ClickUtils.isFastClick(1));
        assertFalse(ClickUtils.isFastClick(2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtils.WINDOW_MS - 100));
        assertTrue(ClickUtils.isFastClick(2));
        // At this point the last call on id 2 lies WINDOW_MS behind, which is no longer within the
        // window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtils.WINDOW_MS));
        assertFalse(ClickUtils.isFastClick(2));
        assertFalse(ClickUtils.isFastClick(null));
        assertFalse(ClickUtils.isFastClick(null));
    }
}
