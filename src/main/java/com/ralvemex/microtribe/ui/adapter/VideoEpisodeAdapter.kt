/*
 * Lays out video episodes as rows, where each row item is a list of episodes shown in its own
 * six-column grid. convert builds a new inner adapter for each bound row, fills it with a copy of
 * the row's list and listens for taps on the cell text. Each tap becomes an overall episode index,
 * which goes to the listener set through setOnEpisodeClickListener.
 */
package com.ralvemex.microtribe.ui.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.EpisodeBean
import com.ralvemex.microtribe.ui.widgets.VideoEpisodeDialog

/**
 * 视频播放选集页面适配器
 */
class VideoEpisodeAdapter : BaseQuickAdapter<List<EpisodeBean>, BaseViewHolder>(R.layout.item_video_epsiode) {

    private var episodeClickListener: OnEpisodeClickListener? = null

    fun interface OnEpisodeClickListener {
        fun onEpisodeClick(position: Int)
    }

    fun setOnEpisodeClickListener(listener: OnEpisodeClickListener) {
        this.episodeClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: List<EpisodeBean>) {
        // A new inner adapter and layout manager on each bind, so a recycled row never keeps the
        // cells of the row it showed before.
        val itemVideoEpisodeAdapter = ItemVideoEpisodeAdapter()
        helper.getView<RecyclerView>(R.id.item_rv).apply {
            layoutManager = GridLayoutManager(this@VideoEpisodeAdapter.context, 6)
            adapter = itemVideoEpisodeAdapter
        }
        val episodeList = arrayListOf<EpisodeBean>()
        // Only taps on the item_tv view inside a cell are reported; taps elsewhere in the cell are
        // not.
        itemVideoEpisodeAdapter.addChildClickViewIds(R.id.item_tv)
        // Turns row and cell into an overall episode index, with the dialog's 30 episodes per row.
        // For example, row 2, cell 5 gives 65.
        itemVideoEpisodeAdapter.setOnItemChildClickListener { adapter, view, position ->
            episodeClickListener?.onEpisodeClick(VideoEpisodeDialog.EPISODES_PER_ROW * helper.adapterPosition + position)
        }
        // The inner adapter gets its own list copy, so later changes to the outer row list do not
        // reach it.
        episodeList.addAll(item)
        itemVideoEpisodeAdapter.setList(episodeList)
    }

    /**
     * Reports exactly one row per data entry.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
