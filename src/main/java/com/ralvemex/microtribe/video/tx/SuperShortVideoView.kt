package com.ralvemex.microtribe.video.tx

import android.content.Context
import android.util.AttributeSet
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VideoMultiItemEntity
import com.ralvemex.microtribe.video.tx.adapter.TxVideoAdapter

/** TxVideoActivity's pages (TxVideoAdapter): 1 episode, 2 the locked-episode block, 3 a draw ad. */
class SuperShortVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoPagerView(context, attrs) {

    private val videoAdapter = TxVideoAdapter()

    init {
        adapter = videoAdapter
        videoAdapter.setOnVideoEndListener(this)
    }

    fun getData(): List<VideoMultiItemEntity> = videoAdapter.data

    fun getCurrentPosition(): Int = page

    fun setOnCustomChildClickListener(listener: TxVideoAdapter.OnCustomChildClickListener) {
        videoAdapter.setOnCustomChildClickListener(listener)
    }

    /** The series' pages, opened at seekIndex. */
    fun bindData(vedio: VedioBean?, items: List<VideoMultiItemEntity>, seekIndex: Int) {
        vedio?.let { videoAdapter.setCurrentVedio(it) }
        videoAdapter.setList(items)
        show(seekIndex)
    }

    /** New pages (after an unlock); the page on screen stays, and plays if it became an episode. */
    fun updateData(items: List<VideoMultiItemEntity>) {
        videoAdapter.setList(items)
        show(page)
    }

    fun isAdItem(position: Int) = videoAdapter.data.getOrNull(position)?.itemType == 3

    fun isLockItem(position: Int) = videoAdapter.data.getOrNull(position)?.itemType == 2

    override fun urlAt(position: Int): String? =
        videoAdapter.data.getOrNull(position)?.takeIf { it.itemType == 1 }?.model?.url

    override fun episodeAt(position: Int): IndexList.VedioEpisodeBean? =
        videoAdapter.data.getOrNull(position)?.takeIf { it.itemType == 1 }?.video
}
