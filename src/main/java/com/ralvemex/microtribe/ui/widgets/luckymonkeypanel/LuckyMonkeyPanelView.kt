package com.ralvemex.microtribe.ui.widgets.luckymonkeypanel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.NineListBean

/**
 * The lucky-draw panel: a 3 x 3 grid whose eight outer cells show the prizes, slot 0 top left and
 * on clockwise; the middle cell is left free for the draw button laid over it. startGame runs a
 * highlight round the ring; tryToStop lets it run on slower until it lands on the given slot.
 */
open class LuckyMonkeyPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val cells = arrayOfNulls<TextView>(SLOTS)
    private val handler = Handler(Looper.getMainLooper())
    private var current = 0
    private var running = false
    private var stopIndex = -1

    private val step = object : Runnable {
        override fun run() {
            highlight((current + 1) % SLOTS)
            if (stopIndex == current) {
                running = false
            } else {
                handler.postDelayed(this, if (stopIndex < 0) FAST_MS else SLOW_MS)
            }
        }
    }

    init {
        orientation = VERTICAL
        val margin = (3 * resources.displayMetrics.density).toInt()
        for (row in 0 until 3) {
            val line = LinearLayout(context)
            for (column in 0 until 3) {
                val slot = RING.indexOf(row * 3 + column)
                val cell = if (slot < 0) View(context) else TextView(context).apply {
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, R.color.act_text_main))
                    cells[slot] = this
                }
                line.addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { setMargins(margin, margin, margin, margin) })
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }
        highlight(0)
    }

    /** Puts the prizes' titles on the slots in list order; slots beyond the list stay empty. */
    fun setImgArray(list: List<NineListBean.NineBean>?) {
        for (slot in 0 until SLOTS) {
            cells[slot]?.text = list?.getOrNull(slot)?.title ?: ""
        }
    }

    fun isGameRunning(): Boolean = running

    fun startGame() {
        if (running) return
        running = true
        stopIndex = -1
        handler.postDelayed(step, FAST_MS)
    }

    /** index outside 0..7 is taken modulo the eight slots. */
    fun tryToStop(index: Int) {
        if (running) stopIndex = Math.floorMod(index, SLOTS)
    }

    private fun highlight(slot: Int) {
        current = slot
        for (i in 0 until SLOTS) {
            cells[i]?.setBackgroundColor(ContextCompat.getColor(context,
                if (i == slot) R.color.act_panel_cell_on else R.color.act_panel_cell))
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(step)
        running = false
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SLOTS = 8
        private const val FAST_MS = 80L
        private const val SLOW_MS = 240L
        /** Grid cells (row * 3 + column) of slots 0..7, clockwise from the top left. */
        private val RING = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
    }
}
