package com.ralvemex.microtribe.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.EpisodeBean
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.ui.adapter.VideoEpisodeAdapter

/**
 * The episode picker of a series, a sheet at the bottom: its vedioTotal episodes in rows of 30,
 * those past unlockIndex locked and the current one marked. A tap reports the 0-based episode to
 * the OnEpisodeClickListener; the close button reports to the listener with this dialog.
 */
class VideoEpisodeDialog(activity: Activity, private val vedioBean: VedioBean?, listener: DialogListener) :
    Dialog(activity, R.style.ActDialog) {

    private val episodeAdapter = VideoEpisodeAdapter()
    private var currentIndex = 0

    init {
        setContentView(R.layout.dialog_video_episode)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        vedioBean?.let {
            findViewById<TextView>(R.id.tv_episode_title).text =
                activity.getString(R.string.video_episode_count, it.title ?: "", it.vedioTotal)
        }
        findViewById<View>(R.id.tv_episode_close).setOnClickListener { listener.onClick(this, it) }
        findViewById<RecyclerView>(R.id.rv_episode).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = episodeAdapter
        }
        fillRows()
    }

    fun setOnEpisodeClickListener(listener: VideoEpisodeAdapter.OnEpisodeClickListener) {
        episodeAdapter.setOnEpisodeClickListener(listener)
    }

    /** The 0-based episode to mark as playing. */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
        fillRows()
    }

    private fun fillRows() {
        val bean = vedioBean ?: return
        val episodes = (1..bean.vedioTotal).map { EpisodeBean(it, it > bean.unlockIndex, it - 1 == currentIndex) }
        episodeAdapter.setList(episodes.chunked(EPISODES_PER_ROW))
    }

    companion object {
        const val EPISODES_PER_ROW = 30
    }
}
