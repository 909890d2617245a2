/*
 * Holds one fixed row for a multi-type list adapter: the constructor sets the item type, the
 * episode and its player model, and getItemType passes the type to MultiItemEntity so the adapter
 * can pick the row's layout.
 */
package com.ralvemex.microtribe.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralvemex.microtribe.video.tx.VideoModel;

/**
 * A row of the TX player: item type 1 plays the episode, 2 is the locked-episode block.
 */
public class VideoMultiItemEntity implements MultiItemEntity {
    private final int itemType;
    private final IndexList.VedioEpisodeBean video;
    private final VideoModel model;

    public VideoMultiItemEntity(int itemType, IndexList.VedioEpisodeBean video, VideoModel model) {
        this.itemType = itemType;
        this.video = video;
        this.model = model;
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
}
