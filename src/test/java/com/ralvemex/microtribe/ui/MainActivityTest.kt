/*
 * Drives MainActivity under Robolectric against the stub server's seeded data, covering the bottom
 * tabs, the home page, the recommend and followed lists, the VIP-enjoy grid, the My tab and its
 * lucky draw. The helpers share the activity field. launch sets the AppState flags, builds the
 * activity and takes the autoplay Intent the start fires, so later nextStarted calls see only
 * Intents that the test's own taps caused. Content that comes from the server is checked through
 * waitFor, which waits for a condition instead of asserting once. Some tests seed the server
 * through api() before launch, so the first load already shows that data.
 */
package com.ralvemex.microtribe.ui

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.HotStyleTypesList
import com.ralvemex.microtribe.ui.activitys.FeedbackActivity
import com.ralvemex.microtribe.ui.activitys.MainActivity
import com.ralvemex.microtribe.ui.activitys.MobileLoginActivity
import com.ralvemex.microtribe.ui.activitys.NineKnowActivity
import com.ralvemex.microtribe.ui.activitys.OrderRecordActivity
import com.ralvemex.microtribe.ui.activitys.SettingsActivity
import com.ralvemex.microtribe.ui.activitys.VipActivity
import com.ralvemex.microtribe.ui.activitys.WatchRecordActivity
import com.ralvemex.microtribe.ui.adapter.VipEnjoyAdapter
import com.ralvemex.microtribe.ui.fragment.FollowVideoFragment
import com.ralvemex.microtribe.ui.fragment.MainFragment
import com.ralvemex.microtribe.ui.fragment.MovieFragment
import com.ralvemex.microtribe.ui.fragment.MyFragment
import com.ralvemex.microtribe.ui.fragment.RecommendFragment
import com.ralvemex.microtribe.ui.fragment.VipEnjoyFragment
import com.ralvemex.microtribe.ui.widgets.PhoneDialog
import com.ralvemex.microtribe.ui.widgets.luckymonkeypanel.LuckyMonkeyPanelView
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.video.csj.DramaApiDetailActivity
import com.ralvemex.microtribe.video.csj.DramaTabFragment
import com.ralvemex.microtribe.video.tx.TxVideoActivity
import com.ralvemex.microtribe.video.tx.TxVideoFragment
import com.ralvemex.microtribe.video.tx.newrecommend.NewTxVideoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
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
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.api
import testsupport.texts
import testsupport.waitFor
import u4.AppState
import v4.UserManager
import v4.VideoPlayHelper
import java.time.Duration
import kotlin.reflect.KClass

/** The main screen as the app starts it for a guest, against the stub server's seed. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Assigned by launch and read by nextStarted, so launch must run before any helper that
     * inspects started activities.
     */
    private lateinit var activity: MainActivity

    /** Starts the main screen (the app start has read the VIP-enjoy flag) and waits for the home page's first video. */
    private fun launch(enjoyVisible: Boolean = true): MainActivity {
        // Both flags are written before the activity is built, so its creation sees them and no
        // value left by an earlier test carries over.
        AppState.enjoyVisible = enjoyVisible
        AppState.vipPageOpen = false
        ClickUtils.isFastClick(null) // forget the last tap of an earlier test
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Taking the autoplay Intent here keeps it out of every later nextStarted, which would
        // otherwise return it first.
        assertEquals(TxVideoActivity::class.java.name, nextStarted("first video autoplay").component!!.className)
        return activity
    }

    /**
     * Waits until the shadow has recorded a started Intent, then removes it from the queue, so two
     * calls in a row return two launches in the order they happened.
     */
    private fun nextStarted(what: String): Intent {
        waitFor(what) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun assertOpens(cls: KClass<*>, what: String) = assertEquals(cls.java.name, nextStarted(what).component!!.className)

    /**
     * Clicks the tab, drains the main looper so the fragment transaction has run, then returns the
     * single visible fragment in content_layout; single throws if none or several are visible,
     * which means the switch failed.
     */
    private fun tab(id: Int): Fragment {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.single { it.id == R.id.content_layout && !it.isHidden }
    }

    /**
     * The !! fails the test at once when a list has no adapter yet, instead of comparing a null
     * count.
     */
    private fun list(root: View, id: Int) = root.findViewById<RecyclerView>(id).adapter!!

    @Test
    fun bottomTabsShowTheirPagesVolumeKeysWorkAndBackTwiceLeaves() {
        launch()
        // Visible because launch() set enjoyVisible to true by default.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tab_rl_enjoy).visibility)
        assertTrue(tab(R.id.tab_rl_recommend) is RecommendFragment)
        // The tab indices the test pins: recommend is 1, my is 3 and home (tab_rl_loan) is 0.
        assertEquals(1, AppState.currentTab)
        val enjoy = tab(R.id.tab_rl_enjoy) as VipEnjoyFragment
        waitFor("VIP-enjoy grid") { list(enjoy.requireView(), R.id.rv_enjoy).itemCount == 3 }
        assertTrue(tab(R.id.tab_rl_my) is MyFragment)
        assertEquals(3, AppState.currentTab)
        assertTrue(tab(R.id.tab_rl_loan) is MainFragment)
        assertEquals(0, AppState.currentTab)

        val audio = activity.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // Each volume key moves STREAM_MUSIC by one step through the activity's own onKeyDown: 5
        // to 6, then back to 5.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows a toast and leaves the activity open; the immediate
        // second press finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(activity.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再次点击退出"))
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeShowsSeededBannersTypesAndTopListThenOffersVipAndRefreshesItsPage() {
        launch()
        // Found in the fragment list rather than through tab(), because launch leaves the home
        // page showing.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val root = home.requireView()
        val types = root.findViewById<TabLayout>(R.id.tablayout)
        waitFor("types") { types.tabCount == 3 }
        // Each type tab has a custom view whose item_tv holds the type name, in the order the stub
        // returns the types.
        assertEquals(listOf("都市", "古装", "甜宠"), (0 until types.tabCount).map {
            types.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.item_tv).text.toString()
        })
        waitFor("banners") { root.findViewById<Banner<*, *>>(R.id.banner).realCount == 2 }
        waitFor("top list") { list(root, R.id.rv_main_list).itemCount == 3 }

        // The first video played once; on the next visit home offers the VIP page instead.
        tab(R.id.tab_rl_my)
        tab(R.id.tab_rl_loan)
        // This Intent is expected to carry IS_MAIN set to true.
        val vip = nextStarted("VIP page")
        assertEquals(VipActivity::class.java.name, vip.component!!.className)
        assertTrue(vip.getBooleanExtra("IS_MAIN", false))

        // Pull to refresh reloads the hot-style page shown.
        val page = home.childFragmentManager.fragments.filterIsInstance<MovieFragment>().first { it.arguments!!.getString("TYPE") == "都市" }
        val movies = list(page.requireView(), R.id.rv_movie) as VipEnjoyAdapter
        waitFor("都市 videos") { movies.data.size == 2 }
        // Emptying the adapter first means the next wait can pass only after the refresh has put
        // ids 101 and 103 back.
        movies.setList(emptyList())
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.srlMainPage)
        refresh.autoRefresh()
        waitFor("refreshed page") { movies.data.map { it.vedioId } == listOf(101, 103) }

        // With no page selected a pull still ends; types reloaded empty take the pages away.
        waitFor("refresh ended") { !refresh.isRefreshing }
        // With the selected page set to -1 there is no page to reload, and the next wait checks
        // that the refresh still ends instead of staying open.
        MainFragment.setSelectedPage(-1)
        refresh.autoRefresh()
        waitFor("pull without a page ended") { !refresh.isRefreshing }
        // Passing an empty types list to the callback must remove every type tab.
        home.onHotStyleTypesLoaded(HotStyleTypesList())
        waitFor("no type tabs") { types.tabCount == 0 }
    }

    @Test
    fun followedListDeletesTheEntryOnTheServerAndTheVideoPagePlaysRecommendations() {
        // Followed through the API before launch, so the followed list holds id 101 when it first
        // loads.
        api().collectVideo(mapOf("vedioId" to 101)).toBlocking().first()
        launch()
        val recommend = tab(R.id.tab_rl_recommend) as RecommendFragment
        val videos = recommend.childFragmentManager.fragments.filterIsInstance<TxVideoFragment>().single()
        val grid = videos.requireView().findViewById<RecyclerView>(R.id.rv_video)
        // The wait also needs a bound holder at position 0, because the count can reach 2 before
        // layout creates the item view that is clicked.
        waitFor("recommended videos") { grid.adapter!!.itemCount == 2 && grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertOpens(NewTxVideoActivity::class, "recommend player")

        // Index 0 of the recommend page is the followed list.
        activity.selectRecommendTab(0)
        val follow = recommend.childFragmentManager.fragments.filterIsInstance<FollowVideoFragment>().single()
        waitFor("followed list") { follow.getAdapter()!!.data.map { it.vedioId } == listOf(101) }
        // The edit icon shows the edit bar ll_edit, which belongs to the activity, not the
        // fragment, so the bar's views are looked up on the activity.
        recommend.requireView().findViewById<View>(R.id.iv_edit).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_edit).visibility)
        // tv_full picks every entry and tv_delete removes them; the list empties, the server's own
        // list is queried again to confirm, and the bar is hidden.
        activity.findViewById<View>(R.id.tv_full).performClick()
        activity.findViewById<View>(R.id.tv_delete).performClick()
        waitFor("deleted") { follow.getAdapter()!!.data.isEmpty() }
        assertTrue(api().collectList.toBlocking().first().data.list.isEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_edit).visibility)
    }

    @Test
    fun vipEnjoyGridPagesRefreshesAndPlays() {
        launch()
        val enjoy = tab(R.id.tab_rl_enjoy) as VipEnjoyFragment
        val grid = enjoy.requireView().findViewById<RecyclerView>(R.id.rv_enjoy)
        val adapter = grid.adapter as VipEnjoyAdapter
        val refresh = enjoy.requireView().findViewById<SmartRefreshLayout>(R.id.srl_enjoy)
        // Reads the title of SmartRefreshLayout's classic footer, which shows either the
        // nothing-more text or the pulling text.
        val footer = { refresh.refreshFooter!!.view.findViewById<TextView>(R.id.srl_classics_title).text.toString() }
        waitFor("page 1") { adapter.data.size == 3 }
        // Page 2 is empty: nothing is appended and the footer says there is no more.
        refresh.autoLoadMore()
        waitFor("page 2") { footer() == activity.getString(R.string.srl_footer_nothing) }
        // Page 1 holds ids 103, 104 and 102 in that order, and the empty page 2 leaves the order
        // as it was.
        assertEquals(listOf(103, 104, 102), adapter.data.map { it.vedioId })
        // A refresh loads page 1 again in place of the list, and more can be loaded again.
        refresh.autoRefresh()
        // The footer showing the pulling text again proves the refresh cleared the nothing-more
        // state.
        waitFor("refreshed") { footer() == activity.getString(R.string.srl_footer_pulling) && !refresh.isRefreshing }
        assertEquals(listOf(103, 104, 102), adapter.data.map { it.vedioId })

        waitFor("grid laid out") { grid.findViewHolderForAdapterPosition(1) != null }
        // The click goes to the inner R.id.item view, not the holder's root; position 1 is id 104,
        // which the player Intent carries as JSON in VEDIO_BEAN.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick()
        val play = nextStarted("player")
        assertEquals(TxVideoActivity::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("VEDIO_BEAN")!!.contains("\"vedioId\":104"))

        // A page that arrives once the grid's view is gone is dropped.
        activity.supportFragmentManager.beginTransaction().detach(enjoy).commitNow()
        // No assertion follows, so the test passes as long as this call does not throw once the
        // view is gone.
        enjoy.onDataLoaded(BannerList())
    }

    @Test
    fun myTabShowsTheUserOpensEachEntryAndCountsAWatchedAd() {
        launch()
        val root = tab(R.id.tab_rl_my).requireView()
        val text = { id: Int -> root.findViewById<TextView>(id).text.toString() }
        // The seeded guest has id 100000, and the lucky count starts at 0 of 3 before any ad is
        // watched.
        waitFor("user card") { text(R.id.tv_my_id) == "用户ID:100000" }
        assertEquals("绑定手机号", text(R.id.tv_my_account))
        assertEquals("开通VIP会员", text(R.id.tv_my_vip))
        waitFor("lucky panel") { text(R.id.tv_nine_count) == "0/3次" }

        // Each Intent is taken by assertOpens before the next click, so every check matches the
        // screen that its own entry opened.
        mapOf(
            R.id.ll_my_login to MobileLoginActivity::class, R.id.tv_my_btn to VipActivity::class,
            R.id.ll_my_record to WatchRecordActivity::class, R.id.ll_my_payrecord to OrderRecordActivity::class,
            R.id.ll_my_setting to SettingsActivity::class, R.id.ll_my_feed to FeedbackActivity::class
        ).forEach { (id, screen) ->
            root.findViewById<View>(id).performClick()
            assertOpens(screen, screen.java.simpleName)
        }
        root.findViewById<View>(R.id.ll_contactus).performClick()
        // The contact entry shows a PhoneDialog, and tapping its second number both starts
        // ACTION_DIAL and closes the dialog.
        val dialog = ShadowDialog.getLatestDialog() as PhoneDialog
        dialog.findViewById<View>(R.id.tv_phone_dialog_phone2)!!.performClick()
        assertEquals(Intent.ACTION_DIAL, nextStarted("dialer").action)
        assertFalse(dialog.isShowing)

        // The first lucky tap explains the draw; the next one plays a rewarded ad that the server counts.
        root.findViewById<View>(R.id.rl_lucky).performClick()
        assertOpens(NineKnowActivity::class, "explanation")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.findViewById<View>(R.id.rl_lucky).performClick()
        waitFor("ad counted") { text(R.id.tv_nine_count) == "1/3次" }
        // The server's complete count is 1, matching the 1/3 shown on the panel.
        assertEquals(1, api().showTurn.toBlocking().first().data.complete)
    }

    @Test
    fun myTabDrawLeftMidSpinOpensNothingAndItsNextViewLoadsThePanelAgain() {
        // Three reports with distinct transIds before launch bring the count to the 3 of 3 the
        // draw needs.
        repeat(3) { api().reportIndex(hashMapOf<String, Any>("transId" to "earlier$it")).toBlocking().first() }
        launch()
        val my = tab(R.id.tab_rl_my)
        val root = my.requireView()
        waitFor("count met") { root.findViewById<TextView>(R.id.tv_nine_count).text.toString() == "3/3次" && texts(root).contains("永久VIP") }
        root.findViewById<View>(R.id.rl_lucky).performClick()
        waitFor("spinning") { root.findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).isGameRunning() }
        // Detaching the fragment mid-spin destroys its view. The real sleep lets work timed
        // outside the main looper run, and idleFor advances the looper clock, so a prize that
        // lands with no view left has had the chance to open a screen and must not.
        activity.supportFragmentManager.beginTransaction().detach(my).commitNow()
        Thread.sleep(3500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        // Attaching again creates a new view, and its panel must load the prizes again rather than
        // stay empty.
        activity.supportFragmentManager.beginTransaction().attach(my).commitNow()
        waitFor("prizes on the new panel") { texts(my.requireView().findViewById(R.id.lucky_panel)).contains("永久VIP") }
    }

    @Test
    fun withoutTheOwnPlayerTheVideoPageListsOnlyDramasAndTheEnjoyTabCanBeOff() {
        launch(enjoyVisible = false)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tab_rl_enjoy).visibility)
        // The user is saved with isTxVideo false before the recommend tab is first opened, so that
        // page builds only the drama list.
        UserManager.getInstance().saveUser(UserManager.getInstance().user.apply { isTxVideo = false })
        val recommend = tab(R.id.tab_rl_recommend) as RecommendFragment
        val dramas = recommend.childFragmentManager.fragments.filterIsInstance<DramaTabFragment>().single()
        val grid = dramas.requireView().findViewById<RecyclerView>(R.id.rv_video)
        // The single drama must also have a bound holder before its item view can be clicked.
        waitFor("dramas") { grid.adapter!!.itemCount == 1 && grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertOpens(DramaApiDetailActivity::class, "drama page")
    }

    @Test
    fun deleteWithNothingPickedKeepsTheListAndHomeShowsTheWatchingBar() {
        // Video 102 is followed so that there is one entry to leave in place.
        api().collectVideo(mapOf("vedioId" to 102)).toBlocking().first()
        launch()
        val follow = (tab(R.id.tab_rl_recommend) as RecommendFragment).childFragmentManager.fragments
            .filterIsInstance<FollowVideoFragment>().single()
        activity.selectRecommendTab(0)
        waitFor("followed list") { follow.getAdapter()!!.data.size == 1 }
        activity.setRecommendEditDone(false) // enters edit mode
        // Delete with nothing picked only shows a toast and sends nothing, so the server still
        // lists 102.
        activity.findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("请选择要删除的剧集", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(102), api().collectList.toBlocking().first().data.list.map { it.vedioId })

        // The watch record is built from the server's copy of 102 with seeIndex 4 and saved
        // through VideoPlayHelper, which home reads when it is shown.
        val watched = api().autoList.toBlocking().first().data.list.first { it.vedioId == 102 }.apply { seeIndex = 4 }
        VideoPlayHelper.save(watched.apply { orderTags = arrayListOf("甜宠") })
        var home = tab(R.id.tab_rl_loan).requireView()
        // With the single tag the text is the tag followed by one space.
        assertEquals("甜宠 ", home.findViewById<TextView>(R.id.tv_main_watching_text2).text.toString())
        // A record without tags shows none of the last one's.
        VideoPlayHelper.save(watched.apply { orderTags = null })
        // Leaving home and coming back makes it read the saved record again.
        tab(R.id.tab_rl_my)
        home = tab(R.id.tab_rl_loan).requireView()
        assertEquals("", home.findViewById<TextView>(R.id.tv_main_watching_text2).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_main_watching_root).visibility)
        assertEquals("上次观看至第4集", home.findViewById<TextView>(R.id.tv_main_watching_text1).text.toString())
        // Closing the bar hides it and also deletes the saved record.
        home.findViewById<View>(R.id.iv_main_watching_close).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_main_watching_root).visibility)
        assertFalse(VideoPlayHelper.hasWatchRecord())
    }
}
