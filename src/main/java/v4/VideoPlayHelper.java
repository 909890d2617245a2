package v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPDrama;
import com.google.gson.Gson;
import com.ralvemex.microtribe.mvp.model.VedioBean;
import com.ralvemex.microtribe.utils.PreferenceUtils;
import com.ralvemex.microtribe.video.csj.DramaApiDetailActivity;
import com.ralvemex.microtribe.video.tx.TxVideoActivity;
import com.ralvemex.microtribe.video.tx.newrecommend.NewTxVideoActivity;

/**
 * Opens a video in its player and keeps the watch record: the last video watched, with the
 * episode reached, which the home page offers to continue.
 */
public class VideoPlayHelper {
    private static final String KEY_RECORD = "watch_record";

    private VideoPlayHelper() {
    }

    /**
     * A drama of the drama SDK (it has a thirdId) opens the drama page, a video of the recommend
     * tab the recommend player, any other video the player. A video with a recommended episode
     * (recommendIndex) opens at the episode after it.
     */
    public static void playVideo(Activity activity, VedioBean bean) {
        Bundle extras = new Bundle();
        extras.putString("VEDIO_BEAN", new Gson().toJson(bean));
        extras.putBoolean("VEDIO_NEXT", bean.getRecommendIndex() > 0);
        Class<?> player;
        if (!TextUtils.isEmpty(bean.getThirdId())) {
            DPDrama drama = new DPDrama();
            drama.id = Long.parseLong(bean.getThirdId());
            drama.title = bean.getTitle();
            drama.total = bean.getVedioTotal();
            drama.index = bean.getSeeIndex();
            DramaApiDetailActivity.Companion.setPendingDrama(drama);
            extras.putBoolean("VEDIO_THIRD", true);
            player = DramaApiDetailActivity.class;
        } else if (bean.isRecommendVedio()) {
            player = NewTxVideoActivity.class;
        } else {
            player = TxVideoActivity.class;
        }
        Intent intent = new Intent(activity, player);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /** Keeps bean as the watch record; a null bean is not kept. */
    public static void save(VedioBean bean) {
        if (bean == null) return;
        PreferenceUtils.get().putString(KEY_RECORD, new Gson().toJson(bean));
    }

    public static boolean hasWatchRecord() {
        return getWatchRecord() != null;
    }

    public static VedioBean getWatchRecord() {
        String json = PreferenceUtils.get().getString(KEY_RECORD, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, VedioBean.class);
    }

    public static void clearWatchRecord() {
        PreferenceUtils.get().remove(KEY_RECORD);
    }
}
