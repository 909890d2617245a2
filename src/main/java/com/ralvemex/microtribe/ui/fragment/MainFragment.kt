/*
 * Builds and runs the home screen. In onLazyInit it sets up a horizontal list of top videos, a
 * ViewPager2 of hot-style pages linked to a TabLayout, a banner, a continue-watching bar and a
 * lucky entry, then asks HomePresenter for data. The presenter answers through the HomeView
 * callbacks, which refill the fragment's lists in place and notify the adapters that hold those
 * same lists. The selected tab index is kept in the companion's currentPage and shared with
 * onRefresh and onHiddenChanged, which use it to reach the page fragment through
 * HomeVideoPageAdapter.getFragments(). initView attaches the presenter before any load, and
 * onDestroy detaches it.
 */
package com.ralvemex.microtribe.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.AdManager
import com.ralvemex.microtribe.mvp.model.BannerBean
import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.HotStyleTypesBean
import com.ralvemex.microtribe.mvp.model.HotStyleTypesList
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.ui.activitys.NineActivity
import com.ralvemex.microtribe.ui.activitys.VipActivity
import com.ralvemex.microtribe.ui.adapter.HomeVideoPageAdapter
import com.ralvemex.microtribe.ui.adapter.ImageTitleAdapter
import com.ralvemex.microtribe.ui.adapter.TopAdapter
import com.ralvemex.microtribe.ui.fragment.base.LazyLoadBaseFragment
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.utils.PreferenceUtils
import com.ralvemex.microtribe.utils.SpanUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import contract.HomeView
import imageloader.ImageLoader
import listener.HotStyleListener
import manager.PlayerManager
import presenter.HomePresenter
import u4.AppState
import v4.UserManager
import v4.VideoPlayHelper
import java.util.Timer
import java.util.TimerTask

/**
 * The fragment is the presenter's HomeView and the click listener for the watching bar and lucky
 * entry. bindListeners also passes it as the refresh layout's listener, which leads to onRefresh.
 */
class MainFragment : LazyLoadBaseFragment(), HomeView, View.OnClickListener,
    HotStyleListener {
    /**
     * Stays null until initMainLayout runs, which is why every callback reaches it through ?.
     */
    private var videoPageAdapter: HomeVideoPageAdapter? = null
    private var topAdapter: TopAdapter?=null

    /**
     * The tab mediator reads this list by position, and each tab title is taken from an item's
     * type.
     */
    private val hotStyleTypes = mutableListOf<HotStyleTypesBean>()
    private val homePresenterLazy by lazy { HomePresenter() }
    private val userManagerLazy by lazy { UserManager.getInstance() }
    private val banners = mutableListOf<BannerBean>()
    /**
     * TopAdapter holds this same list, so onVideoListLoaded has to change it in place.
     */
    private val topVideos = mutableListOf<VedioBean>()

    override fun getLayoutId(): Int = R.layout.fragment_main

    /**
     * These getters only forward to the lazy delegates, so the presenter is created on first
     * access, which is in initView.
     */
    private val homePresenter get() = homePresenterLazy
    private val userManager get() = userManagerLazy

    override fun initView() {
        homePresenter.attachView(this)
    }

    /**
     * initMainLayout must run first, because it creates the adapters that the data callbacks
     * notify. The data request is posted last.
     */
    override fun onLazyInit() {
        initMainLayout()
        bindListeners()
        scheduleRefresh()
        // The stored count is reset to 0 on every lazy init.
        PreferenceUtils.get().putInt("VEDIO_MAIN_COUNT", 0)
        if (!UserManager.getInstance().isVip()) AdManager.getInstance().showAd(
            requireActivity()
        )

        // The home data request is posted to the main looper 300 ms later, after the layout and
        // listeners are in place.
        Handler(Looper.getMainLooper()).postDelayed(
            { requestHomeData() },
            300
        )
    }

    private fun requestHomeData() {
        this.homePresenter.loadHomeData()
    }

    /**
     * All three clickable views go to onClick, which tells them apart by id.
     */
    private fun bindListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMainPage).setOnRefreshListener(this)
        requireView().findViewById<ImageView>(R.id.iv_main_watching_close).setOnClickListener (this)
        requireView().findViewById<TextView>(R.id.tv_main_watching_goto).setOnClickListener (this)
        requireView().findViewById<LinearLayout>(R.id.ll_lucky).setOnClickListener (this)
    }

    private fun initMainLayout() {

        topAdapter = TopAdapter(topVideos)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        requireView().findViewById<RecyclerView>(R.id.rv_main_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_main_list).adapter = topAdapter
        topAdapter?.setOnItemClickListener(object : TopAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // position indexes topVideos directly. The list only has items after
                // onVideoListLoaded has filled it.
                if (topVideos.size > 0) VideoPlayHelper.playVideo(
                    requireActivity(),
                    topVideos[position]
                )
            }

        })

        videoPageAdapter = HomeVideoPageAdapter(
            hotStyleTypes,
            this
        )

        requireView().findViewById<ViewPager2>(R.id.vp2).adapter = videoPageAdapter

        // Triples the pager's swipe threshold, so a horizontal drag has to travel farther before
        // paging starts.
        enlargeTouchSlop(requireView().findViewById<ViewPager2>(R.id.vp2))

        // 将ViewPager2和TabLayout关联起来
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tablayout), requireView().findViewById<ViewPager2>(R.id.vp2)) { tab, position ->
            tab.setTag(position)
            // Each tab keeps its position as its tag. A custom view showing the type's text is set
            // only when hotStyleTypes has items, so with an empty list the tab keeps its default
            // look.
            if (hotStyleTypes.size > 0) tab.setCustomView(createTabView(hotStyleTypes[position].type))
        }.attach()

        // On each selection the new tab's text turns red, the old one goes back to color_8D8F90,
        // and the index is stored through setSelectedPage for onRefresh and onHiddenChanged.
        requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabTextColor(tab, true)
                setSelectedPage(tab!!.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabTextColor(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Keeps up to 100 pages on each side of the current page created instead of recycled.
        requireView().findViewById<ViewPager2>(R.id.vp2).offscreenPageLimit = 100
    }

    private fun scheduleRefresh() {
        // Runs once, 200 ms later, on a Timer thread, then hops to the UI thread. Nothing runs if
        // the fragment is detached by then.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    val currentView = view?.findViewById<RecyclerView>(R.id.rv_main_list)
                    // isFastClick is keyed on the list's id and drops a refresh that comes too
                    // soon after the last one. If the view is gone, the id passed is null.
                    if (ClickUtils.isFastClick(currentView?.id)) return@runOnUiThread
                    // User data is refreshed only when a non-empty token exists.
                    if (!TextUtils.isEmpty(userManager?.getToken()) ) homePresenter.refreshUserData()
                }
            }
        }, 200)
    }

    override fun onHotStyleTypesLoaded(data: HotStyleTypesList) {
        // The list is changed in place because HomeVideoPageAdapter holds this same instance. An
        // empty result clears it and the adapter's pages but does not reset currentPage.
        hotStyleTypes.clear()
        hotStyleTypes.addAll(data.list)
        // Setting currentPage to 0 matches it to the first tab the pager shows after the reload.
        if (hotStyleTypes.isNotEmpty()) {
            currentPage = 0
        }
        videoPageAdapter?.notifyDataSetChanged()
    }

    private fun createTabView(tabName: String?): View {
        // The view is inflated with a null parent, so the layout params of the XML root are not
        // applied. updateTabTextColor later finds and recolors the item_tv in this view.
        val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.item_video_tab, null)
        val tabTextView = tabView.findViewById<TextView>(R.id.item_tv)
        tabTextView.text = tabName
        return tabView
    }

    /**
     * Tabs that have no custom view are left as they are.
     */
    private fun updateTabTextColor(tab: TabLayout.Tab?, selected: Boolean) {
        val customView: View? = tab?.customView
        customView?.let {
            val itemTv: TextView = it.findViewById(R.id.item_tv)
            if (selected) {
                itemTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
            } else {
                itemTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_8D8F90))
            }
        }
    }

    /**
     * Uses reflection on the private fields mRecyclerView and mTouchSlop and multiplies the slop
     * by 3. For example, 8 px becomes 24 px. If either field cannot be read, the exception is
     * swallowed and the default threshold stays. Each extra call multiplies it again.
     */
    fun enlargeTouchSlop(viewPager2: ViewPager2) {
        try {
            // 反射获取 ViewPager2 的内部 RecyclerView
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(viewPager2) as RecyclerView

            // 反射获取 RecyclerView 的滑动断定阈值值 mTouchSlop
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            // 设置新的阈值
            touchSlopField.set(recyclerView, touchSlop * 3)
        } catch (e: Exception) {
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The map is looked up by page index. The entry for currentPage is cast to MovieFragment,
        // so that key must hold a fragment of that type.
        val currentMap = videoPageAdapter?.getFragments()
        when  {
            // Only a page fragment for currentPage is refreshed; without one the refresh just ends.
            currentMap.isNullOrEmpty() -> refreshLayout.finishRefresh()
            // With currentPage still -1, because no tab has been selected yet, the lookup misses
            // and the refresh just ends.
            currentMap.get(currentPage) == null -> refreshLayout.finishRefresh()
            else -> {
                (currentMap.get(currentPage) as MovieFragment).refresh()
                refreshLayout.finishRefresh()
            }
        }

    }

    /**
     * Called on each lazy resume. With a watch record, the bar is shown and filled with the cover,
     * the title, the last episode from seeIndex and the tags. Without one, the bar is hidden.
     */
    fun showWatchingBar() {
        val nowPlayer = VideoPlayHelper.hasWatchRecord()
        if (nowPlayer) {
            requireView().findViewById<LinearLayout>(R.id.ll_main_watching_root).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_main_watching_root).setOnClickListener {
                onWatchingBarClick(
                    it
                )
            }
            val playingBean = VideoPlayHelper.getWatchRecord()
            playingBean?.let {
                ImageLoader.loadImage(
                    requireContext(),
                    it.coverImage,
                    requireView().findViewById<ImageView>(R.id.iv_main_watching_pic)
                )
                requireView().findViewById<TextView>(R.id.tv_main_watching_name).text = it.title
                requireView().findViewById<TextView>(R.id.tv_main_watching_text1).text =
                    "上次观看至第" + it.seeIndex + "集"

                val orderTags = it.orderTags
                // Cleared first, so tags from an earlier record do not stay when the current one
                // has none.
                requireView().findViewById<TextView>(R.id.tv_main_watching_text2).text = ""

                orderTags?.let { tags ->

                    if (tags.isNotEmpty()) {

                        val sbTag = StringBuilder()

                        // Tags are joined with a trailing space, e.g. ["A","B"] gives "A B ". With
                        // no tags the text view stays empty.
                        for (item in tags) {
                            sbTag.append("$item ")
                        }

                        requireView().findViewById<TextView>(R.id.tv_main_watching_text2).text = sbTag.toString()
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_main_watching_root).visibility = View.GONE
        }
    }

    /**
     * A null or empty list leaves the previous banners and adapter untouched. Each BannerBean
     * takes its title from topTabsReamrk and its image from typeImg, in source order. The click
     * handler can therefore index it.list with the banner position.
     */
    override fun onBannersLoaded(data: BannerList?) {
        data?.let {
            if (it.list != null && it.list.size > 0) {
                banners.clear()
                for (i in 0 until it.list.size) {
                    val bannerBean: BannerBean = BannerBean()
                    bannerBean.setTitle(it.list[i].topTabsReamrk)
                    bannerBean.setImageRes(it.list[i].typeImg)
                    banners.add(bannerBean)
                }

                // The fragment is registered as the banner's lifecycle owner. On click, createType
                // 4 opens NineActivity with AD_SHOW_KEY true, and any other value plays that
                // video.
                requireView().findViewById<Banner<*, *>>(R.id.banner).addBannerLifecycleObserver(this).setAdapter(ImageTitleAdapter(banners)).setOnBannerListener(
                    OnBannerListener<Any?> { obj, position ->
                        val currentVedio: VedioBean = it.list[position]
                        if (currentVedio.createType == 4) {
                            val bundle: Bundle = Bundle()
                            bundle.putBoolean(NineActivity.AD_SHOW_KEY, true)
                            openActivity(NineActivity::class.java, bundle)
                        } else {
                            VideoPlayHelper.playVideo(requireActivity(), currentVedio)
                        }
                    })
            }
        }
    }

    override fun onLuckyStatus(data: NineShowBean) {
        // The flag is stored even for VIP users, although the entry is shown only when isShow is
        // true and the user is not VIP.
        PreferenceUtils.get().putBoolean("LUCKY_FLAG", data.isShow)
        if (data.isShow && !UserManager.getInstance().isVip()) {
            requireView().findViewById<LinearLayout>(R.id.ll_lucky).visibility = View.VISIBLE

            context?.let { ImageLoader.loadGif(it, R.drawable.ic_nine, requireView().findViewById<ImageView>(R.id.iv_lucky_gif)) }

            val complete = data.complete
            val need = data.need

            // For example, complete 3 and need 3 shows 可领取 in the apk_uninstalled color. Complete
            // 1 and need 3 shows "1/3", with the red color set right after the count.
            if (complete >= need) { //可领取
                requireView().findViewById<TextView>(R.id.tv_lucky_status).text = SpanUtils().append("可领取").setForegroundColor(resources.getColor(R.color.apk_uninstalled)).create()
            } else { //未完成
                requireView().findViewById<TextView>(R.id.tv_lucky_status).text = SpanUtils()
                    .append(complete.toString())
                    .setForegroundColor(resources.getColor(R.color.red))
                    .append("/")
                    .append(need.toString())
                    .create()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_lucky).visibility = View.GONE
        }
    }

    /**
     * The index video plays only once. is_first_vedio is set to false before playback. Otherwise,
     * including when data or vedioMsg is null, a non-VIP user for whom shouldShowVipPage is true
     * is sent to VipActivity with IS_MAIN set to true.
     */
    override fun onIndexLoaded(data: IndexList?) {
        val isFirstVedio = PreferenceUtils.get().getBoolean("is_first_vedio", true)
        if (data != null && data.vedioMsg != null && isFirstVedio) {
            PreferenceUtils.get().putBoolean("is_first_vedio", false)
            VideoPlayHelper.playVideo(requireActivity(), data.vedioMsg)
        } else if (UserManager.getInstance().shouldShowVipPage() && !UserManager.getInstance().isVip()) {
            val vipBundle: Bundle = Bundle()
            vipBundle.putBoolean("IS_MAIN", true)
            openActivity(VipActivity::class.java, vipBundle)
        }
    }

    override fun onVideoListLoaded(data: BannerList?) {
        // The list is cleared even for null data, so a null result empties the top list.
        topVideos.clear()
        if (data != null) {
            this.topVideos.addAll(data.list)
        }
        topAdapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Fast repeats on the same id are dropped before any action runs.
        if (ClickUtils.isFastClick(id)) return
        when (id) {
            R.id.iv_main_watching_close -> {
                // Clears the stored record and hides the bar at once.
                VideoPlayHelper.clearWatchRecord()
                requireView().findViewById<LinearLayout>(R.id.ll_main_watching_root).visibility = View.GONE
            }
            R.id.ll_lucky -> openActivity(NineActivity::class.java)
            // Plays the stored record if one exists, and otherwise does nothing.
            R.id.tv_main_watching_goto -> VideoPlayHelper.getWatchRecord()?.let {
                VideoPlayHelper.playVideo(requireActivity(), it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with attachView in initView.
        homePresenter.detachView()
    }

    /**
     * Forwards pause or resume straight to the current page fragment. While currentPage is -1 the
     * map lookup finds nothing. isHidden reads the same state as hidden once super has run.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isHidden) videoPageAdapter?.let {
            it.getFragments()?.let { map -> map[currentPage]?.onPause() }
        } else videoPageAdapter?.let {
            it.getFragments()?.let { map -> map[currentPage]?.onResume() }
        }
    }

    override fun onStopBanner() {
        // Does nothing when the view is gone.
        view?.findViewById<Banner<*, *>>(R.id.banner)?.let { banner ->
            banner.stop()
        }
    }

    /**
     * Does anything only when AppState.currentTab is 0. The fast-click check uses the banner's id
     * as its key, and only the id is read. An early return skips resetting leftMainPage.
     */
    override fun onLazyResume() {

        if (AppState.currentTab == 0) {
            if (ClickUtils.isFastClick(view?.findViewById<FrameLayout>(R.id.banner)?.id)) return

            // The flag is consumed once, so one request leads to one delayed refresh.
            if (AppState.needRefresh) {
                AppState.needRefresh = false;
                this.scheduleRefresh()
            }

            view?.findViewById<Banner<*, *>>(R.id.banner)?.let {
                it.start()
            }

            showWatchingBar()
            // Guests get the guest data load. Logged-in users get both login loads and a player
            // refresh.
            if (TextUtils.isEmpty(userManager?.getToken())) {
                this.homePresenter.loadGuestData()
            } else {
                homePresenter.loadLoginData()
                homePresenter.loadLoginExtras()
                PlayerManager.getInstance().refresh()
            }

            AppState.leftMainPage = false;
        }
    }

    companion object {
        /**
         * As a companion field, this value is shared by every MainFragment instance and outlives
         * any one fragment. -1 means no tab has been selected yet.
         */
        private var currentPage = -1

        /**
         * Called from the tab selection listener, and it only records the index.
         */
        fun setSelectedPage(position: Int) {
            currentPage = position
        }

        private fun onWatchingBarClick(view: View) {
        }
    }
}
