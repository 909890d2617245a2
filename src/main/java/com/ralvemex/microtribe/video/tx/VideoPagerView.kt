package com.ralvemex.microtribe.video.tx

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.IndexList

/**
 * A vertical list paging one item per screen (the pages of a series): the page that comes to rest
 * plays its episode and the page left pauses; an episode played to its end moves on to the next
 * page. The player pages of SuperShortVideoView and NewSuperShortVideoView.
 */
abstract class VideoPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs), TXVideoBaseView.OnVideoEndListener {

    private val snapHelper = PagerSnapHelper()
    private var onPageChange: ((Int) -> Unit)? = null
    private var playOnLayout = false

    /** The page on screen, NO_POSITION before the first. */
    protected var page = NO_POSITION
        private set

    /** The 0-based episode of the last episode page shown (the episode picker marks it). */
    var realSeeIndex = 0
        private set

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        // A page's VideoView takes focus when inflated; a focused page left behind would be laid
        // out again in place of the page scrolled to, so the pages take none.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != SCROLL_STATE_IDLE) return
                val snap = snapHelper.findSnapView(layoutManager) ?: return
                select(getChildAdapterPosition(snap), false)
            }
        })
    }

    /** The video of an episode page, null for other pages. */
    protected abstract fun urlAt(position: Int): String?

    protected abstract fun episodeAt(position: Int): IndexList.VedioEpisodeBean?

    fun setOnPageChangeListener(listener: (Int) -> Unit) {
        onPageChange = listener
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        select(position, false)
    }

    /** Shows position (kept within the list) as a newly selected page, after new data. */
    protected fun show(position: Int) {
        val count = adapter?.itemCount ?: 0
        if (count == 0) return
        val target = position.coerceIn(0, count - 1)
        super.scrollToPosition(target)
        select(target, true)
    }

    fun pause() {
        playerAt(page)?.pause()
    }

    fun resume() {
        playerAt(page)?.play(urlAt(page))
    }

    /** Stops the page on screen. */
    fun stop() {
        playerAt(page)?.release()
    }

    /** Releases every player. */
    fun release() {
        for (i in 0 until childCount) {
            getChildAt(i).findViewById<TXVideoBaseView>(R.id.video)?.release()
        }
    }

    override fun onVideoEnd() {
        val count = adapter?.itemCount ?: 0
        if (page + 1 < count) scrollToPosition(page + 1)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (playOnLayout) {
            playOnLayout = false
            playerAt(page)?.play(urlAt(page))
        }
    }

    private fun select(position: Int, reselect: Boolean) {
        if (position == NO_POSITION || position >= (adapter?.itemCount ?: 0)) return
        if (position == page && !reselect) return
        if (position != page) playerAt(page)?.pause()
        page = position
        episodeAt(position)?.let { realSeeIndex = it.vedioIndex - 1 }
        onPageChange?.invoke(position)
        val player = playerAt(position)
        // A page not laid out yet starts playing once it is.
        if (player == null) playOnLayout = true else player.play(urlAt(position))
    }

    private fun playerAt(position: Int): TXVideoBaseView? =
        if (position == NO_POSITION) null
        else findViewHolderForAdapterPosition(position)?.itemView?.findViewById(R.id.video)
}
