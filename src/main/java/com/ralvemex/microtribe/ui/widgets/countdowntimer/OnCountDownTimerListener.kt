package com.ralvemex.microtribe.ui.widgets.countdowntimer

/** Ticks of a CountDownTimerSupport. */
interface OnCountDownTimerListener {
    /** millisLeft is the time left in ms, an exact multiple of the interval. */
    fun onTick(millisLeft: Long)

    fun onFinish()
}
