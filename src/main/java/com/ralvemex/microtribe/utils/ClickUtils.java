package com.ralvemex.microtribe.utils;

import android.os.SystemClock;

/**
 * Drops a repeated tap: another event for the same view id within the window after the last
 * accepted one counts as fast.
 */
public class ClickUtils {
    static final long WINDOW_MS = 500;
    private static Integer lastId;
    private static long lastTime;

    public static synchronized boolean isFastClick(Integer id) {
        long now = SystemClock.elapsedRealtime();
        if (id != null && id.equals(lastId) && now - lastTime < WINDOW_MS) {
            return true;
        }
        lastId = id;
        lastTime = now;
        return false;
    }
}
