/*
 * Robolectric tests of the order record with the refund and auto-renewal pages it opens, and of
 * the feedback form. bought creates an order through getVipPayParams and marks it paid, so the
 * order record has one entry when it opens. openFromOrderRecord then taps an entry's button and
 * returns the intent it started, which the test builds into the target activity. Validation
 * refusals are read from the toast straight after the tap, while submissions are awaited and then
 * checked against what the server recorded.
 */
package com.ralvemex.microtribe.ui.activitys

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.StubServerRule
import testsupport.api
import testsupport.lastToast
import testsupport.tap
import testsupport.texts
import testsupport.waitFor

/** The order record and the forms behind it (refund, auto-renewal) and feedback, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class OrderFormsTest {
    @get:Rule
    val stub = StubServerRule()

    /** The guest has bought pid and the pay platform has reported it paid. */
    private fun bought(pid: String) {
        // The order uses the WEIXIN channel; its tid, taken from the response, identifies it for
        // markPaid.
        val params = api().getVipPayParams(hashMapOf<String, Any>("payChannel" to "WEIXIN", "pid" to pid)).toBlocking().first()
        stub.server().markPaid(params.data.tid)
    }

    /** Opens the order record and follows its entry entryId to the page it starts. */
    private fun openFromOrderRecord(entryId: Int): Intent {
        val orders = Robolectric.buildActivity(OrderRecordActivity::class.java).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.rv_order)
        // The wait ends only when the single order is present and its row has bound texts.
        waitFor("the orders") { list.adapter!!.itemCount == 1 && texts(list).isNotEmpty() }
        // The lookup searches the whole activity and returns the first matching view. It hits the
        // intended row because the list holds exactly one order.
        tap(orders.findViewById(entryId))
        return shadowOf(orders).nextStartedActivity
    }

    @Test
    fun orderRecordListsThePaidPlanAndCancellingItsRenewalReachesTheServerAndClosesThePage() {
        bought("vip_month")
        val intent = openFromOrderRecord(R.id.tv_order_manage)
        assertEquals(ManageOrderActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ManageOrderActivity::class.java, intent).setup().get()
        // The monthly plan's price shows as 29.9元, and the WEIXIN channel shows as 微信支付.
        assertEquals("29.9元", page.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertEquals("微信支付", page.findViewById<TextView>(R.id.tv_channel).text.toString())

        tap(page.findViewById(R.id.tv_cancel))
        // Cancelling needs confirmation in a dialog before the request is sent.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_order_ok))
        waitFor("the page to close") { page.isFinishing }
        assertEquals("成功取消自动续费", lastToast())
        // After the cancel, the server's order list carries no renewal agreement.
        assertNull(api().getOrderList().toBlocking().first().data.agreement)
    }

    @Test
    fun refundFormRefusesAMissingContactAndSendsAFullOne() {
        bought("vip_week")
        val intent = openFromOrderRecord(R.id.tv_order_refund)
        val page = Robolectric.buildActivity(Backcash2Activity::class.java, intent).setup().get()
        val submit = page.findViewById<View>(R.id.btn_submit)
        // Reason button rb_2 reaches the server as 内容不满意, as the last assertion shows.
        tap(page.findViewById(R.id.rb_2))
        tap(submit)
        // The empty-contact refusal is checked without waiting, so it comes straight from the tap,
        // before any request.
        assertEquals("联系方式不能为空", lastToast())

        page.findViewById<EditText>(R.id.et_order_mobile).setText("13800138000")
        page.findViewById<EditText>(R.id.et_order_nickname).setText("小王")
        tap(submit)
        waitFor("the page to close") { page.isFinishing }
        assertEquals("退款发起成功!", lastToast())
        val refund = stub.server().refunds().single()
        // The refund carries the contact, the chosen reason and the nickname exactly as entered.
        assertEquals(listOf("13800138000", "内容不满意", "小王"), listOf(refund["contact"], refund["reason"], refund["nickname"]))
    }

    @Test
    fun feedbackRefusesAnEmptyAndATooShortTextAndSendsAValidOne() {
        val page = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val content = page.findViewById<EditText>(R.id.etFeedbackContent)
        val send = page.findViewById<View>(R.id.btn_feedback_next)
        tap(send)
        assertEquals("请输入反馈内容", lastToast())
        // Even padded with spaces, this text is refused as too short.
        content.setText(" ok!! ")
        tap(send)
        assertEquals("字数太少", lastToast())
        // Neither refusal sent anything to the server.
        assertTrue(stub.server().feedback().isEmpty())

        // Type button 2 is sent as 体验.
        tap(page.findViewById(R.id.btn_opinion_type_2))
        content.setText("  播放很流畅，希望多更新  ")
        tap(send)
        waitFor("the answer") { lastToast() == "提交成功" }
        val sent = stub.server().feedback().single()
        // The content arrives with its surrounding spaces trimmed.
        assertEquals(listOf("体验", "播放很流畅，希望多更新"), listOf(sent["type"], sent["content"]))
        // After a successful send, the character counter is back to 0 of 150.
        assertEquals("0/150", page.findViewById<TextView>(R.id.tvFeedbackCount).text.toString())
    }
}
