/*
 * Unit checks of two widgets, run on Robolectric's main looper, whose clock idle advances. The
 * lucky-monkey panel is started, told which slot to stop at and left to run until it rests. The
 * test then walks its view tree to find the single cell drawn in the highlight colour. The
 * countdown timer is run to the end once, then restarted and stopped partway, to pin down which
 * callbacks fire in each case.
 */
package com.ralvemex.microtribe.ui.widgets

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.NineListBean
import com.ralvemex.microtribe.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.microtribe.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.ralvemex.microtribe.ui.widgets.luckymonkeypanel.LuckyMonkeyPanelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the lucky draw and the VIP page's pay-status polling rest on. */
@RunWith(RobolectricTestRunner::class)
class DrawWidgetsTest {
    /**
     * Advancing the main looper by ms runs every message and frame due within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun panelSpinsUntilItLandsOnTheSlotItIsToldToStopAt() {
        val context = MintsApplication.getContext()
        val panel = LuckyMonkeyPanelView(context)
        // The eight cells are titled p0 to p7, so a lit cell's text gives its index.
        panel.setImgArray((0 until 8).map { i -> NineListBean.NineBean().apply { title = "p$i" } })
        panel.startGame()
        idle(1000)
        assertTrue(panel.isGameRunning())
        // The stop is requested after a second of spinning, and 5000 ms is allowed for the panel
        // to slow down and land.
        panel.tryToStop(5)
        idle(5000)
        assertFalse(panel.isGameRunning())
        val on = ContextCompat.getColor(context, R.color.act_panel_cell_on)
        val lit = mutableListOf<String>()
        fun collect(view: android.view.View) {
            // The cast assumes every TextView background is a ColorDrawable; any other background
            // would fail the test with a ClassCastException.
            if (view is TextView && (view.background as ColorDrawable).color == on) lit.add(view.text.toString())
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(panel)
        // Exactly one cell is lit, and it is the requested index 5.
        assertEquals(listOf("p5"), lit)
    }

    @Test
    fun countdownTicksWholeIntervalsLeftAndStopEndsItWithoutFinish() {
        val events = mutableListOf<String>()
        val listener = object : OnCountDownTimerListener {
            override fun onTick(millisLeft: Long) { events.add("$millisLeft") }
            override fun onFinish() { events.add("finish") }
        }
        // With 4000 ms in total and a 1000 ms interval, ticks report 3000, 2000 and 1000, then
        // finish follows; no tick reports 4000 or 0.
        val timer = CountDownTimerSupport(4000, 1000).apply { setOnCountDownTimerListener(listener) }
        timer.start()
        idle(5000)
        assertEquals(listOf("3000", "2000", "1000", "finish"), events)

        events.clear()
        // The same timer is started again, so a finished timer can be restarted.
        timer.start()
        idle(1500)
        timer.stop()
        idle(5000)
        // Stopping at 1500 ms leaves the single 3000 tick and suppresses finish, even after a
        // further 5000 ms.
        assertEquals(listOf("3000"), events)
    }
}
