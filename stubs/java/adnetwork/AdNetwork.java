/*
 * Stands in for the ad network SDK (rewarded video, full-screen video and express feed ads; the
 * real SDK is not served by Maven Central). Once started it serves every ad unit with a plain
 * placeholder: a video ad covers the screen, counts down PLAY_MILLIS and closes itself, reporting
 * shown, then (rewarded ads) the reward with a report map, then closed; an express ad is a plain
 * view to put into a layout. Requests before init, and units set to no fill, fail with an error.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AdNetwork {
    public static final int ERROR_NOT_STARTED = 40000;
    public static final int ERROR_NO_FILL = 20001;
    /** How long a video ad plays before it rewards and closes. */
    public static final long PLAY_MILLIS = 5000L;

    public interface VideoAdListener {
        void onAdShow();

        /** Rewarded ads only: the reward, with the report the app hands on to its server. */
        void onRewardVerify(Map<String, Object> report);

        void onAdClose();

        void onError(int code, String message);
    }

    public interface ExpressAdListener {
        /** The ad is loaded and rendered; view is ready to be added to a layout. */
        void onRenderSuccess(FrameLayout view);

        void onError(int code, String message);
    }

    private static boolean started;
    private static final Set<String> noFill = new HashSet<>();
    private static final Map<String, List<FrameLayout>> liveAds = new HashMap<>();

    private AdNetwork() {
    }

    public static synchronized void init(Context context) {
        started = true;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /** Whether a unit has ads to serve (all have by default); a unit without fill fails every request. */
    public static synchronized void setFill(String unitId, boolean fill) {
        if (fill) {
            noFill.remove(unitId);
        } else {
            noFill.add(unitId);
        }
    }

    public static void showRewardVideo(Activity activity, String unitId, String position, VideoAdListener listener) {
        showVideo(activity, unitId, position, true, listener);
    }

    public static void showFullScreenVideo(Activity activity, String unitId, VideoAdListener listener) {
        showVideo(activity, unitId, null, false, listener);
    }

    public static void loadExpressAd(Context context, String unitId, ExpressAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        int error = errorFor(unitId);
        if (error != 0) {
            main.post(() -> listener.onError(error, message(error)));
            return;
        }
        main.post(() -> {
            FrameLayout ad = new FrameLayout(context);
            TextView label = label(context, "广告", Color.parseColor("#FF455A64"));
            label.setBackgroundColor(Color.parseColor("#FFECEFF1"));
            int height = (int) (120 * context.getResources().getDisplayMetrics().density);
            ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            synchronized (AdNetwork.class) {
                liveAds.computeIfAbsent(unitId, k -> new ArrayList<>()).add(ad);
            }
            listener.onRenderSuccess(ad);
        });
    }

    /** Releases the express ads a unit has served: they leave the layouts that show them. */
    public static void destroyAds(String unitId) {
        List<FrameLayout> ads;
        synchronized (AdNetwork.class) {
            ads = liveAds.remove(unitId);
        }
        if (ads == null) {
            return;
        }
        for (FrameLayout ad : ads) {
            if (ad.getParent() instanceof ViewGroup) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
        }
    }

    private static void showVideo(Activity activity, String unitId, String position, boolean rewarded, VideoAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        int error = errorFor(unitId);
        if (error != 0) {
            main.post(() -> listener.onError(error, message(error)));
            return;
        }
        main.post(() -> {
            TextView screen = label(activity, "", Color.WHITE);
            screen.setBackgroundColor(Color.parseColor("#FF263238"));
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(screen);
            dialog.setCancelable(false);
            dialog.show();
            listener.onAdShow();
            long end = android.os.SystemClock.uptimeMillis() + PLAY_MILLIS;
            Runnable tick = new Runnable() {
                @Override
                public void run() {
                    long left = end - android.os.SystemClock.uptimeMillis();
                    if (left > 0) {
                        screen.setText((rewarded ? "激励视频广告" : "视频广告") + "\n" + ((left + 999) / 1000) + "秒");
                        main.postDelayed(this, Math.min(left, 1000L));
                        return;
                    }
                    if (rewarded) {
                        Map<String, Object> report = new HashMap<>();
                        report.put("transId", UUID.randomUUID().toString().replace("-", ""));
                        report.put("unitId", unitId);
                        report.put("position", position);
                        report.put("rewardAmount", 1);
                        listener.onRewardVerify(report);
                    }
                    if (dialog.isShowing() && !activity.isDestroyed()) {
                        dialog.dismiss();
                    }
                    listener.onAdClose();
                }
            };
            tick.run();
        });
    }

    private static synchronized int errorFor(String unitId) {
        if (!started) {
            return ERROR_NOT_STARTED;
        }
        return noFill.contains(unitId) ? ERROR_NO_FILL : 0;
    }

    private static String message(int error) {
        return error == ERROR_NOT_STARTED ? "SDK未初始化" : "暂无广告填充";
    }

    private static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
