package com.ralvemex.microtribe.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvemex.microtribe.video.tx.VideoModel;

/**
 * A row of the recommend player: item type 1 plays the episode, 2 is the locked-episode block;
 * type is "free" or "pay".
 */
public class VideoMultiItemEntity4 implements MultiItemEntity {
    private final int itemType;
    private final IndexList.VedioEpisodeBean video;
    private final VideoModel model;
    private final String type;

    public VideoMultiItemEntity4(int itemType, IndexList.VedioEpisodeBean video, VideoModel model, String type) {
        this.itemType = itemType;
        this.video = video;
        this.model = model;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public IndexList.VedioEpisodeBean getVideo() {
        return video;
    }

    public VideoModel getModel() {
        return model;
    }

    public String getType() {
        return type;
    }
}
