/*
 * Stands in for the ByteDance drama SDK's drama detail widget (see DPSdk): plays the drama of its
 * params from their episode on, asking the app's listener whether each episode is blocked.
 */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class DramaDetailWidget implements IDPWidget {
    private final DPWidgetDramaDetailParams params;
    private final DPDramaDetailFragment fragment = new DPDramaDetailFragment();
    private DPDrama drama;
    private int current;
    private boolean blocked;
    private boolean started;
    private boolean destroyed;

    DramaDetailWidget(DPWidgetDramaDetailParams params) {
        this.params = params;
        this.current = params.index;
        fragment.widget = this;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getCurrentDramaIndex() {
        return current;
    }

    @Override
    public void setCurrentDramaIndex(int index) {
        if (started) {
            play(index);
        } else {
            current = index;
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        fragment.widget = null;
    }

    private IDPDramaListener listener() {
        return params.config.listener;
    }

    /** The player is on screen: look the drama up and play the start episode. */
    void start() {
        if (started || destroyed) return;
        started = true;
        Map<String, Object> request = new HashMap<>();
        request.put("drama_id", params.id);
        if (listener() != null) listener().onDPRequestStart(request);
        drama = DPSdk.drama(params.id);
        if (drama == null) {
            if (listener() != null) listener().onDPRequestFail(-1, "短剧不存在", request);
            fragment.show("短剧不存在");
            return;
        }
        if (listener() != null) listener().onDPRequestSuccess(Collections.singletonList(map(current)));
        play(current);
    }

    /** The episode on screen ended (a tap on the player): the next one starts. */
    void next() {
        if (drama == null || blocked || destroyed) return;
        if (listener() != null) {
            listener().onDPVideoCompletion(map(current));
            listener().onDPVideoOver(map(current));
        }
        if (current < drama.total) play(current + 1);
    }

    void paused(boolean paused) {
        if (drama == null || blocked || destroyed || listener() == null) return;
        if (paused) {
            listener().onDPVideoPause(map(current));
        } else {
            listener().onDPVideoContinue(map(current));
        }
    }

    private void play(int index) {
        if (drama == null || destroyed) return;
        int episode = Math.max(1, Math.min(index, drama.total));
        current = episode;
        drama.index = episode;
        Map<String, Object> map = map(episode);
        if (listener() != null && listener().isNeedBlock(drama, episode, map)) {
            blocked = true;
            fragment.show(drama.title + "\n第" + episode + "集 未解锁");
            listener().showAdIfNeeded(drama, () -> {
                if (!destroyed && blocked && current == episode) startEpisode(episode);
            }, map);
            return;
        }
        startEpisode(episode);
    }

    private void startEpisode(int episode) {
        blocked = false;
        fragment.show(drama.title + "\n第" + episode + "集");
        Map<String, Object> map = map(episode);
        if (listener() != null) listener().onDPVideoPlay(map);
        DPDramaDetailConfig config = params.config;
        if (config.customReport && config.reportListener != null) {
            config.reportListener.onReport("video_play", map);
        }
    }

    private Map<String, Object> map(int episode) {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", params.id);
        map.put("index", episode);
        if (drama != null) {
            map.put("title", drama.title);
            map.put("total", drama.total);
        }
        return map;
    }
}
