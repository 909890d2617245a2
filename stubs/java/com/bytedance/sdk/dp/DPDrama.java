/*
 * Stands in for the ByteDance drama SDK (com.bytedance.sdk.dp, not served by Maven Central), with
 * only the members the app calls. See DPSdk for what the stand-in does.
 */
package com.bytedance.sdk.dp;

/** A drama: its id, title, episode count and the (1-based) episode to play. */
public class DPDrama {
    public long id;
    public String title;
    public int total;
    public int index;
}
