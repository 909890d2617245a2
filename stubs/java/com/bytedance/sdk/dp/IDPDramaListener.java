/*
 * Stands in for the ByteDance drama SDK (com.bytedance.sdk.dp, not served by Maven Central), with
 * only the members the app calls. See DPSdk for what the stand-in does.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/**
 * The app's side of the drama widget. Maps carry "drama_id", "title", "total" and "index" (the
 * 1-based episode).
 */
public abstract class IDPDramaListener {

    /** Handed to showAdIfNeeded: the app calls it once the blocked episode may play. */
    public interface Callback {
        void onDramaRewardArrived();
    }

    /** Asked before each episode plays; true blocks it until the app's Callback arrives. */
    public abstract boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> map);

    public void showAdIfNeeded(DPDrama drama, Callback callback, Map<String, Object> map) {
    }

    public void onDPRequestStart(Map<String, Object> map) {
    }

    public void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
    }

    public void onDPVideoPlay(Map<String, Object> map) {
    }

    public void onDPVideoPause(Map<String, Object> map) {
    }

    public void onDPVideoContinue(Map<String, Object> map) {
    }

    public void onDPVideoCompletion(Map<String, Object> map) {
    }

    public void onDPVideoOver(Map<String, Object> map) {
    }

    public void onDPSeekTo(int fromIndex, long toIndex) {
    }

    public void onDPPageChange(int page, Map<String, Object> map) {
    }

    public void onDPClose() {
    }

    public void onRewardDialogShow(Map<String, Object> map) {
    }

    public void onUnlockDialogAction(String action, Map<String, Object> map) {
    }

    public void onDramaSwitch(Map<String, Object> map) {
    }

    public void onDramaGalleryShow(Map<String, Object> map) {
    }

    public void onDramaGalleryClick(Map<String, Object> map) {
    }
}
