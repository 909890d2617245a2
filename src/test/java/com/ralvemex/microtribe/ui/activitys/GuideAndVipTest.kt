/*
 * Robolectric tests that drive the start guide, the VIP purchase page and the mobile sign-in
 * through their views, then check what StubServerRule's server recorded (orders, texted codes,
 * paid state). walkGuide pages through the guide and returns the finishing activity, so the caller
 * can read which page it started next. The VIP tests set up state before they build VipActivity,
 * either an Alipay resolver or a user signed in through api(), so the page opens with that state
 * in place. Asynchronous results such as toasts, plans, dialogs and finishing are awaited with
 * waitFor before the assertions read them.
 */
package com.ralvemex.microtribe.ui.activitys

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BannerList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testsupport.waitFor
import u4.AppState
import v4.UserManager
import java.time.Duration

/** The start (guide), the VIP purchase and the sign-in after it, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class GuideAndVipTest {
    @get:Rule
    val stub = StubServerRule()

    /** Walks the guide: the first page's own next button, then the start button to the end. */
    private fun walkGuide(): GuideActivity {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached before lookup.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.vp_guide_viewpager)
        // The pager's page views exist only after its adapter has filled it, so the lookups below
        // wait for the first page.
        waitFor("the first page") { pager.findViewById<View>(R.id.ll_guide1_next) != null }
        // The icon is taken while the first page is current, so its rotation can still be read
        // after the pager has moved away from it.
        val icon = pager.findViewById<View>(R.id.iv_guide1_bg)
        tap(pager.findViewById(R.id.ll_guide1_next))
        assertEquals(1, pager.currentItem)
        // The first tap on start does not finish the guide; only the second tap below does, and
        // the assertions pin that two-step behaviour.
        tap(guide.findViewById(R.id.btn_guide_start))
        assertFalse(guide.isFinishing)
        // The first page is gone by now, and its icon no longer spins.
        val angle = icon.rotation
        // Advancing the main looper by 300 ms would run any pending animation frames, so an
        // unchanged rotation proves the spin has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(angle, icon.rotation)
        tap(guide.findViewById(R.id.btn_guide_start))
        assertTrue(guide.isFinishing)
        return guide
    }

    @Test
    fun guideLeadsANewUserToTheMainPageAndOneSignedInByMobileToTheVipPage() {
        // nextStartedActivity consumes the intent that the finishing guide started. With no token
        // set, the guide routes to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(walkGuide()).nextStartedActivity.component!!.className)
        // Setting a token alone, with nothing else changed, makes the second walk route to
        // VipActivity instead.
        UserManager.getInstance().setToken("mobile-token")
        assertEquals(VipActivity::class.java.name, shadowOf(walkGuide()).nextStartedActivity.component!!.className)
    }

    @Test
    fun vipPageListsThePlansAndPaysForTheChosenOneWithAlipayWhichStaysUnpaid() {
        // The Alipay app is installed, so the order goes to its SDK (not the H5 page).
        val alipay = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" } }
        // The shadow package manager now resolves this exact VIEW intent on the alipays URI to the
        // given package. Any check that resolves that intent therefore finds the app.
        shadowOf(MintsApplication.getContext().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay)
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val plans = vip.findViewById<RecyclerView>(R.id.rvVip)
        // Waiting for position 2 means all three plan rows are bound before their titles are read.
        waitFor("the plans") { plans.findViewHolderForAdapterPosition(2) != null }
        val titles = (0..2).map { plans.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvVipItemTitle).text.toString() }
        assertEquals(listOf("周卡", "连续包月", "永久会员"), titles)
        // No banners: the page stays usable.
        vip.onBannerLoaded(BannerList())

        // Tapping row 0 chooses the weekly plan (vip_week in the order below). The agreement box
        // must be ticked before pay is tapped.
        tap(plans.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.rlVipItemRoot))
        tap(vip.findViewById<CheckBox>(R.id.cbVipAgreement))
        tap(vip.findViewById(R.id.tvVipPay))
        waitFor("the pay answer") { lastToast() == "支付未完成" }
        // Each entry in orders() reads "tid pid channel". Exactly one order exists, for the weekly
        // plan and paid through Alipay.
        assertEquals(listOf("T10001 vip_week ALIPAY"), stub.server().orders())
        assertFalse(vip.isFinishing)
    }

    @Test
    fun vipPagePaysOnTheH5PageQueriesTheOrderOnReturnAndAsksBeforeLeavingWhileUnpaid() {
        // WeChat is left out: the loaded plans hide its option (showAlipayOption), so no tap reaches
        // it; so is VipPayCancelDialog, shown only on an Alipay cancel, which the pay stand-in never reports.
        api().sendMobileCode(hashMapOf<String, Any>("mobile" to "13800138000")).toBlocking().first()
        val login = hashMapOf<String, Any>("mobile" to "13800138000", "code" to stub.server().codeFor("13800138000"))
        // The user is signed in before the page is built, so the page opens for a signed-in user.
        UserManager.getInstance().login(api().mobileLogin(login).toBlocking().first().data)
        // The controller is kept, rather than only the activity, so the test can drive pause and
        // resume later.
        val page = Robolectric.buildActivity(VipActivity::class.java).setup()
        val vip = page.get()
        val plans = vip.findViewById<RecyclerView>(R.id.rvVip)
        waitFor("the plans") { plans.findViewHolderForAdapterPosition(0) != null }

        // The preselected monthly plan renews: its notice, then its terms, then the order. No
        // Alipay app, so the order opens as the H5 page in the browser, to be queried on return.
        tap(vip.findViewById<CheckBox>(R.id.cbVipAgreement))
        tap(vip.findViewById(R.id.tvVipPay))
        // The latest dialog is the renewal notice; its next button replaces it with the terms
        // dialog, which is fetched again below.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_next))
        val terms = ShadowDialog.getLatestDialog()
        assertEquals("连续包月", terms.findViewById<TextView>(R.id.tv_rule_title).text.toString())
        tap(terms.findViewById(R.id.tv_agreement_next))
        waitFor("the H5 page") { AppState.payQueryPending }
        assertEquals(listOf("T10001 vip_month ALIPAY"), stub.server().orders())
        // The browser intent's data is the server's base URL followed by pay/ and the order id,
        // here T10001.
        assertEquals(stub.server().baseUrl() + "pay/T10001", shadowOf(vip).nextStartedActivity.dataString)
        // Pausing and resuming mimics the return from the browser. The query it triggers clears
        // payQueryPending, which the next line checks.
        page.pause().resume()
        assertFalse(AppState.payQueryPending)

        // Back while unpaid asks first (plan 0) and stays on the page.
        vip.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        // The exit dialog offers plan 0, the weekly plan, not the monthly plan that was just
        // ordered.
        assertEquals("周卡", exit.findViewById<TextView>(R.id.tv_dialog_vip_title).text.toString())
        assertFalse(vip.isFinishing)

        assertFalse(UserManager.getInstance().isVip)
        // markPaid returns true for the known order id. No further tap follows, so the page itself
        // has to notice the paid state.
        assertTrue(stub.server().markPaid("T10001"))
        // Both conditions must hold together: the success toast has shown and UserManager now
        // reports VIP.
        waitFor("the paid order") { lastToast() == "支付成功" && UserManager.getInstance().isVip }
        assertTrue(vip.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(vip).nextStartedActivity.component!!.className)
    }

    @Test
    fun mobileLoginSignsInWithTheTextedCodeAndSettingsSignsOut() {
        val login = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        val send = login.findViewById<TextView>(R.id.tv_login_send)
        login.findViewById<EditText>(R.id.et_login_mobile).setText("13800138000")
        tap(send)
        waitFor("the code") { lastToast() == "验证码已发送" }
        // After a code is sent, the send button stays disabled and cannot request another.
        assertFalse(send.isEnabled)

        val code = login.findViewById<EditText>(R.id.et_login_code)
        // This picks a code that surely differs from the issued one. If the server issued 000000,
        // the test types 000001; otherwise it types 000000.
        code.setText(if (stub.server().codeFor("13800138000") == "000000") "000001" else "000000")
        tap(login.findViewById(R.id.btn_login))
        waitFor("the refusal") { lastToast() == "验证码错误" }
        assertFalse(UserManager.getInstance().isLoggedIn)

        code.setText(stub.server().codeFor("13800138000"))
        tap(login.findViewById(R.id.btn_login))
        waitFor("the sign-in") { login.isFinishing }
        assertTrue(UserManager.getInstance().isLoggedIn)
        assertEquals("13800138000", UserManager.getInstance().mobile)

        // Settings is opened for the signed-in user, so the logout entry is present. Tapping it
        // signs out and closes the page.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        tap(settings.findViewById(R.id.tv_settings_logout))
        assertFalse(UserManager.getInstance().isLoggedIn)
        assertTrue(settings.isFinishing)
    }
}
