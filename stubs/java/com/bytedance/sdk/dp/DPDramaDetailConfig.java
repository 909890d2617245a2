/*
 * Stands in for the ByteDance drama SDK (com.bytedance.sdk.dp, not served by Maven Central), with
 * only the members the app calls. See DPSdk for what the stand-in does.
 */
package com.bytedance.sdk.dp;

import android.view.View;

import java.util.Map;

/**
 * The drama detail widget's settings. The stand-in plays one drama ("specific"); the scrolling,
 * tip, toast and more-button settings are kept but change nothing in its placeholder player.
 */
public class DPDramaDetailConfig {
    public static final String SPECIFIC_DETAIL = "specific";

    /** Takes over the SDK's own play reports: each started episode is reported to it instead. */
    public interface CustomReportListener {
        void onReport(String event, Map<String, Object> params);
    }

    final String detailType;
    int bottomOffset;
    boolean infiniteScroll;
    boolean hideLeftTopTips;
    View.OnClickListener leftTopTipsListener;
    boolean showCellularToast;
    boolean hideMore;
    IDPDramaListener listener;
    IDPAdListener adListener;
    boolean customReport;
    CustomReportListener reportListener;

    private DPDramaDetailConfig(String detailType) {
        this.detailType = detailType;
    }

    public static DPDramaDetailConfig obtain(String detailType) {
        return new DPDramaDetailConfig(detailType);
    }

    public DPDramaDetailConfig bottomOffset(int offset) {
        bottomOffset = offset;
        return this;
    }

    public DPDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        infiniteScroll = enabled;
        return this;
    }

    public DPDramaDetailConfig hideLeftTopTips(boolean hide, View.OnClickListener listener) {
        hideLeftTopTips = hide;
        leftTopTipsListener = listener;
        return this;
    }

    public DPDramaDetailConfig showCellularToast(boolean show) {
        showCellularToast = show;
        return this;
    }

    public DPDramaDetailConfig hideMore(boolean hide) {
        hideMore = hide;
        return this;
    }

    public DPDramaDetailConfig listener(IDPDramaListener listener) {
        this.listener = listener;
        return this;
    }

    public DPDramaDetailConfig adListener(IDPAdListener listener) {
        adListener = listener;
        return this;
    }

    public DPDramaDetailConfig setCustomReport(boolean custom, CustomReportListener listener) {
        customReport = custom;
        reportListener = listener;
        return this;
    }
}
