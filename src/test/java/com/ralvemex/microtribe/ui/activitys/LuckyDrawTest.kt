/*
 * Robolectric tests of the lucky-draw page (NineActivity), its explanation page and the prize
 * payment page. watchedAds reports earlier ads through the api so the server already holds a
 * count. open then builds the page in either ad mode and waits until the prize panel is filled.
 * When the count is met, tapping the action button plays an ad and draws a prize. The page then
 * starts NinePayActivity with PID and TITLE extras, and the test builds that activity from the
 * same intent. Below the count, the same button starts NineKnowActivity instead.
 */
package com.ralvemex.microtribe.ui.activitys

import adnetwork.AdNetwork
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StubServerRule
import testsupport.api
import testsupport.lastToast
import testsupport.tap
import testsupport.texts
import testsupport.waitFor

/** The lucky-draw page, its explanation and the prize's payment, against the stub server and ad network. */
@RunWith(RobolectricTestRunner::class)
class LuckyDrawTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * These are the eight prize titles. The panel's order is never asserted, so they are compared
     * as a set.
     */
    private val prizes = listOf("1天VIP", "3天VIP", "7天VIP", "15天VIP", "30天VIP", "90天VIP", "180天VIP", "永久VIP")

    @Before
    fun startAds() {
        // MainActivity starts the ad network (AdSdkInitializer) before any page can open this one.
        AdNetwork.init(MintsApplication.getContext())
    }

    /** Ads the guest watched before (reportIndex), counting towards the draw. */
    private fun watchedAds(count: Int) = repeat(count) {
        // Each report carries a different transId (earlier0, earlier1, ...), and one is sent per
        // counted ad.
        api().reportIndex(hashMapOf<String, Any>("transId" to "earlier$it")).toBlocking().first()
    }

    private fun open(videoMode: Boolean): NineActivity {
        // AD_SHOW_KEY selects video mode for the page.
        val intent = Intent(MintsApplication.getContext(), NineActivity::class.java).putExtra(NineActivity.AD_SHOW_KEY, videoMode)
        val page = Robolectric.buildActivity(NineActivity::class.java, intent).setup().get()
        // The last title, 永久VIP, appears only once the server's prize list has been bound to the
        // panel.
        waitFor("the prizes") { texts(page.findViewById(R.id.lucky_panel2)).contains("永久VIP") }
        return page
    }

    @Test
    fun drawPageLoadsItsPrizesAndDrawsAfterTheRewardAdThenThePrizePaymentStaysUnpaid() {
        watchedAds(3)
        val page = open(videoMode = true)
        // The panel also holds empty text views, which are dropped before the comparison.
        assertEquals(prizes.toSet(), texts(page.findViewById(R.id.lucky_panel2)).filter { it.isNotEmpty() }.toSet())
        assertTrue(page.findViewById<TextView>(R.id.tv_nine_rule).text.startsWith("每观看3次广告"))
        // Three reported ads against a rule of 3 ads give a count shown as 3/3.
        waitFor("the count") { page.findViewById<TextView>(R.id.tv_nine_count).text.toString() == "3/3次" }

        // The ad plays, its reward is reported, the count is met and the panel spins to the prize.
        tap(page.findViewById(R.id.btn_action))
        // The peek leaves the intent in place; the next line consumes it.
        waitFor("the pay page") { shadowOf(page).peekNextStartedActivity() != null }
        val pay = shadowOf(page).nextStartedActivity
        assertEquals(NinePayActivity::class.java.name, pay.component!!.className)
        val pid = pay.getStringExtra("PID")!!
        assertTrue(pay.getStringExtra("TITLE") in prizes)
        // After the draw, the server's completed count is 0 again.
        assertEquals(0, api().getShowTurn().toBlocking().first().data.complete)

        val payPage = Robolectric.buildActivity(NinePayActivity::class.java, pay).setup().get()
        // The pay page's prize text ends with the drawn title.
        assertTrue(payPage.findViewById<TextView>(R.id.tv_nine_pay_prize).text.endsWith(pay.getStringExtra("TITLE")!!))
        tap(payPage.findViewById(R.id.tv_nine_pay))
        waitFor("the pay answer") { lastToast() == "支付未完成" }
        // The prize order uses the drawn PID and the WeChat channel, and it stays unpaid.
        assertEquals(listOf("T10001 $pid WEIXIN_PAY"), stub.server().orders())
        assertFalse(payPage.isFinishing)
    }

    @Test
    fun belowTheCountTheButtonOpensTheExplanationOfTheAdsLeft() {
        // One watched ad against the rule of 3 leaves 3 - 1 = 2, which is the number in the
        // explanation text below.
        watchedAds(1)
        val page = open(videoMode = false)
        val button = page.findViewById<View>(R.id.btn_action)
        // A tap does nothing until the count (showTurn) has arrived.
        waitFor("the explanation") { tap(button); shadowOf(page).peekNextStartedActivity() != null }
        val know = Robolectric.buildActivity(NineKnowActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("再看2次广告后抽手机", know.findViewById<TextView>(R.id.tv_nine_know_text).text.toString())
        tap(know.findViewById(R.id.tv_nine_know_next))
        assertTrue(know.isFinishing)
    }
}
