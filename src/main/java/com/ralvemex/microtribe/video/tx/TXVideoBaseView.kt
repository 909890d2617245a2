package com.ralvemex.microtribe.video.tx

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.ralvemex.microtribe.R

/**
 * One episode's player: the platform VideoView `video_player` with the cover `iv_cover` on top,
 * both laid out in player_item_short_video_play. The cover shows until the video is ready.
 */
class TXVideoBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Told when an episode has played to its end. */
    interface OnVideoEndListener {
        fun onVideoEnd()
    }

    private var onVideoEndListener: OnVideoEndListener? = null
    private var url: String? = null

    private val player: VideoView get() = findViewById(R.id.video_player)
    private val cover: ImageView get() = findViewById(R.id.iv_cover)

    fun setOnVideoEndListener(listener: OnVideoEndListener?) {
        onVideoEndListener = listener
    }

    /** Plays url from the start, or goes on if it is the one already loaded. */
    fun play(url: String?) {
        if (url == null) return
        if (url == this.url) {
            player.start()
            return
        }
        this.url = url
        cover.visibility = View.VISIBLE
        player.setOnPreparedListener { cover.visibility = View.GONE }
        player.setOnCompletionListener { onVideoEndListener?.onVideoEnd() }
        player.setVideoURI(Uri.parse(url))
        player.start()
    }

    fun pause() {
        player.pause()
    }

    /** Stops and unloads the video; the cover shows again. */
    fun release() {
        player.stopPlayback()
        url = null
        cover.visibility = View.VISIBLE
    }
}
