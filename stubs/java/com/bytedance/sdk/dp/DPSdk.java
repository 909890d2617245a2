/*
 * Stands in for the ByteDance drama SDK (com.bytedance.sdk.dp, not served by Maven Central), with
 * only the members the app calls. Started by init, it knows the dramas of its catalogue
 * (dpsdk/dramas.json on the class path, standing in for the SDK's content server) and builds the
 * drama detail widget: a plain placeholder player that asks the app's IDPDramaListener.isNeedBlock
 * before each episode, calls showAdIfNeeded when blocked and plays on after the app's
 * Callback.onDramaRewardArrived. A tap on the placeholder ends the episode and the next one starts.
 */
package com.bytedance.sdk.dp;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class DPSdk {
    private static final Map<Long, DPDrama> catalogue = new HashMap<>();
    private static boolean started;

    private DPSdk() {
    }

    public static synchronized void init(Context context) {
        if (started) return;
        try (InputStream in = DPSdk.class.getResourceAsStream("/dpsdk/dramas.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONArray list = new JSONArray(out.toString(StandardCharsets.UTF_8.name()));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                DPDrama drama = new DPDrama();
                drama.id = item.getLong("id");
                drama.title = item.getString("title");
                drama.total = item.getInt("total");
                catalogue.put(drama.id, drama);
            }
            started = true;
        } catch (Exception e) {
            // Not started: isStartSuccess stays false and the app builds no widget.
        }
    }

    public static synchronized boolean isStartSuccess() {
        return started;
    }

    public static IDPWidgetFactory factory() {
        return DramaDetailWidget::new;
    }

    /** A copy of a catalogue drama, null when the SDK does not know the id. */
    static synchronized DPDrama drama(long id) {
        DPDrama known = catalogue.get(id);
        if (known == null) return null;
        DPDrama copy = new DPDrama();
        copy.id = known.id;
        copy.title = known.title;
        copy.total = known.total;
        return copy;
    }
}
