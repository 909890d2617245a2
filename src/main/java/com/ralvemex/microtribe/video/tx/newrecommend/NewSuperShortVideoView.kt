/*
 * Feeds VideoPagerView from NewTxVideoAdapter's items. Only items of type 1 give an episode and a
 * URL; every other item is a block that gives null for both. setData fills the list and shows the
 * starting page. unlock turns a block into a free episode and replays it when it is on screen.
 */
package com.ralvemex.microtribe.video.tx.newrecommend

import android.content.Context
import android.util.AttributeSet
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VideoMultiItemEntity4
import com.ralvemex.microtribe.video.tx.VideoPagerView

/**
 * NewTxVideoActivity's pages (NewTxVideoAdapter): 1 an episode ("free"), 2 a block, "pay" (VIP)
 * or "ad" (a reward ad unlocks it).
 */
class NewSuperShortVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoPagerView(context, attrs) {

    private val videoAdapter = NewTxVideoAdapter()

    init {
        adapter = videoAdapter
        // The adapter reports an episode's end to the pager, which then scrolls to the next page
        // if there is one.
        videoAdapter.setOnVideoEndListener(this)
    }

    val data: List<VideoMultiItemEntity4>?
        get() = videoAdapter.data

    val currentPosition: Int
        get() = page

    fun setOnCustomChildClickListener(listener: NewTxVideoAdapter.OnCustomChildClickListener) {
        videoAdapter.setOnCustomChildClickListener(listener)
    }

    /** The series' pages, opened at position. */
    fun setData(vedioBean: VedioBean?, items: List<VideoMultiItemEntity4>, position: Int) {
        vedioBean?.let { videoAdapter.setVedioBean(it) }
        videoAdapter.setList(items)
        // show keeps position within the list, so position 12 with 10 items shows page 9. It
        // selects the page even when it is already the current one.
        show(position)
    }

    /** The block page at position becomes its episode (after a reward); on screen it plays. */
    fun unlock(position: Int) {
        val item = videoAdapter.data.getOrNull(position) ?: return
        // An item that is already an episode is left as it is.
        if (item.itemType == 1) return
        videoAdapter.setData(position, VideoMultiItemEntity4(1, item.video, item.model, "free"))
        // A block unlocked off screen is picked up when that page is selected later.
        if (position == page) show(position)
    }

    /**
     * A position outside the list gives false, as it does in isAdItem.
     */
    fun isPayItem(position: Int) = videoAdapter.data.getOrNull(position)?.type == "pay"

    fun isAdItem(position: Int) = videoAdapter.data.getOrNull(position)?.type == "ad"

    /**
     * Blocks and positions outside the list give null.
     */
    override fun urlAt(position: Int): String? =
        videoAdapter.data.getOrNull(position)?.takeIf { it.itemType == 1 }?.model?.url

    override fun episodeAt(position: Int): IndexList.VedioEpisodeBean? =
        videoAdapter.data.getOrNull(position)?.takeIf { it.itemType == 1 }?.video
}
