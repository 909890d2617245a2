package com.ralvemex.microtribe.mvp.model;

import com.ralvemex.microtribe.video.tx.VideoModel;

/**
 * A row of the recommend player: item type 1 plays the episode, 2 is the locked-episode block;
 * type is "free" or "pay".
 */
public class VideoMultiItemEntity4 extends VideoMultiItemEntity {
    private final String type;

    public VideoMultiItemEntity4(int itemType, IndexList.VedioEpisodeBean video, VideoModel model, String type) {
        super(itemType, video, model);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
