/*
 * Binds each EpisodeBean of a row to one TextView cell in BaseQuickAdapter's convert: the episode
 * number as text, then background and text colours chosen from the episode's state.
 */
package com.ralvemex.microtribe.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.EpisodeBean

/** The episode cells of one picker row: the number, coloured playing, locked or open. */
class ItemVideoEpisodeAdapter : BaseQuickAdapter<EpisodeBean, BaseViewHolder>(R.layout.item_video_episode_num) {

    override fun convert(holder: BaseViewHolder, item: EpisodeBean) {
        val cell = holder.getView<TextView>(R.id.item_tv)
        cell.text = item.index.toString()
        // Playing is checked first, so an episode that is both playing and locked gets the playing
        // colours; one that is neither gets the plain divider and main-text colours.
        val (background, text) = when {
            item.isPlaying -> R.color.video_episode_playing_bg to R.color.white
            item.isLock -> R.color.video_episode_lock_bg to R.color.video_episode_lock_text
            else -> R.color.frag_divider to R.color.frag_text_main
        }
        cell.setBackgroundColor(ContextCompat.getColor(context, background))
        cell.setTextColor(ContextCompat.getColor(context, text))
        // Only locked cells get a spoken description. Other cells are set back to null so a
        // recycled cell does not keep an earlier locked label.
        cell.contentDescription = if (item.isLock) context.getString(R.string.video_episode_locked, item.index) else null
    }
}
