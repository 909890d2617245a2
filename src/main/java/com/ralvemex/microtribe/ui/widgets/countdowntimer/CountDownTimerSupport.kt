package com.ralvemex.microtribe.ui.widgets.countdowntimer

import android.os.Handler
import android.os.Looper

/**
 * A countdown on the main thread: after each interval onTick reports the time left (millisInFuture
 * minus whole intervals, so the values are exact), and onFinish comes when none is left. stop()
 * ends it without onFinish.
 */
class CountDownTimerSupport(private val millisInFuture: Long, private val interval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountDownTimerListener? = null
    private var left = millisInFuture

    private val tick = object : Runnable {
        override fun run() {
            left -= interval
            if (left > 0) {
                listener?.onTick(left)
                handler.postDelayed(this, interval)
            } else {
                listener?.onFinish()
            }
        }
    }

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener) {
        this.listener = listener
    }

    fun start() {
        stop()
        left = millisInFuture
        handler.postDelayed(tick, interval)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
