/*
 * Robolectric tests of pages reached from the My tab. The first follows a chain of started intents
 * from settings through about us to the web page: each activity is built from the intent its
 * predecessor started. The second creates history by fetching a video's episode list through the
 * api, then checks that the watch record lists that video and that its follow button adds it to
 * the server's collect list.
 */
package com.ralvemex.microtribe.ui.activitys

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import org.junit.Assert.assertEquals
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
import urls.AppUrls

/** The pages the My tab opens: settings with about us and its web pages, the watch record. */
@RunWith(RobolectricTestRunner::class)
class MyPagesTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun settingsFindsTheNewVersionAndOpensAboutUsWhosePolicyOpensInTheWebPage() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("v1.0.0", settings.findViewById<TextView>(R.id.tv_settings_version).text.toString())
        // No one has signed in during this test, so the logout entry is hidden.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_settings_logout).visibility)
        tap(settings.findViewById(R.id.ll_settings_upgrade))
        // The upgrade dialog appears only after the version check answers. The safe call covers
        // the time before any dialog exists.
        waitFor("the upgrade dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The texts are collected from the dialog window's whole decor view, which includes the
        // new version, v1.1.0.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("发现新版本 v1.1.0"))

        tap(settings.findViewById(R.id.tv_settings_about))
        // About us is built from the intent that settings started, so any extras it carried reach
        // the page.
        val about = Robolectric.buildActivity(AboutusActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("MicroTribe v1.0.0", about.findViewById<TextView>(R.id.tvAboutasVersion).text.toString())
        tap(about.findViewById(R.id.tvAboutasPolicy))
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tv_title).text.toString())
        // The WebView shadow records the last URL loaded, which must be the privacy URL from
        // AppUrls.
        assertEquals(AppUrls.getPrivacyUrl(), shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun watchRecordListsTheWatchedVideoAndFollowsIt() {
        // Watching a video (its episode list) puts it in the history.
        api().getIndexList(hashMapOf<String, Any>("vedioId" to "102")).toBlocking().first()
        val page = Robolectric.buildActivity(WatchRecordActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_watch_record)
        waitFor("the record") { list.findViewHolderForAdapterPosition(0) != null }
        // Only the one video watched above is in the record.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(row).contains("长街旧梦"))

        tap(row.findViewById(R.id.iv_collect_layout))
        waitFor("the answer") { lastToast() == "已追剧" }
        // The server's collect list now holds exactly vedioId 102, the watched video.
        assertEquals(listOf(102), api().getCollectList().toBlocking().first().data.list.map { it.vedioId })
    }
}
