/*
 * Builds a two-page ViewPager2 under a TabLayout with custom tab views, picking the second page
 * from UserManager's isTxVideoEnabled and rebuilding both pages on resume if that setting has
 * changed. It opens on page 1 with swiping turned off, so tabs or selectTab are the only way to
 * change page. Tab selection restyles the tab views and passes a flag to MainActivity's bars. Edit
 * mode swaps the header views, MainActivity's edit layout and page 0's adapter together. Every
 * view lookup goes through getCachedView, which keeps found views in viewCache until onDestroyView
 * clears it.
 */
package com.ralvemex.microtribe.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ui.activitys.MainActivity
import com.ralvemex.microtribe.ui.adapter.RecommendPageAdapter
import com.ralvemex.microtribe.ui.fragment.base.BaseFragment
import com.ralvemex.microtribe.utils.ClickUtils
import com.ralvemex.microtribe.video.csj.DramaTabFragment
import com.ralvemex.microtribe.video.tx.TxVideoFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import u4.AppState
import v4.UserManager

/**
 * Hosts two pages in a ViewPager2 with custom tab views. Page 0 is a FollowVideoFragment in both
 * setups, and setEditMode, delete and selectAllFollowed cast fragments[0] to that type directly.
 */
class RecommendFragment : BaseFragment(), View.OnClickListener {

    private var pageAdapter: RecommendPageAdapter? = null
    /**
     * Maps a view id to the View found for it; getCachedView fills it lazily and onDestroyView
     * empties it.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    /**
     * The setting value the current pages were built from; onResume compares it with UserManager
     * to decide whether to rebuild.
     */
    private var dramaEnabled = false
    /**
     * Position recorded by the last onTabSelected; onHiddenChanged and onTabUnselected both read
     * it.
     */
    private var selectedTab = 0
    private var tabMediator: TabLayoutMediator? = null

    /**
     * The indicator line is visible only when selected. Position 0 uses black or gray text with a
     * red line; every other position uses white or 8D8F90 text with a white line. A null tab or
     * custom view does nothing.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, selected: Boolean, pos: Int) {
        tab?.customView?.let { view ->
            val itemTvTv: TextView = view.findViewById(R.id.item_tv)
            val itemLineView: View = view.findViewById(R.id.item_line)

            itemLineView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            if (pos == 0) {
                if (selected) {
                    itemTvTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                } else {
                    itemTvTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.my_color_gray))
                }
                itemLineView.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_line_corner_red)
            } else {
                if (selected) {
                    itemTvTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                } else {
                    itemTvTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_8D8F90))
                }
                itemLineView.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_line_corner_white)
            }
        }
    }

    /**
     * Passes the flag to MainActivity.setEditMode and its inverse to setTabsEnabled; the cast
     * throws if the host is not MainActivity.
     */
    private fun updateMainActivityBars(isEditEnter: Boolean) {
        (requireActivity() as MainActivity).setEditMode(isEditEnter)
        (requireActivity() as MainActivity).setTabsEnabled(!isEditEnter)
    }

    /**
     * The title comes from tabTitles[position], so tabTitles needs one entry per adapter page.
     * Only position 0 gets its line background here; other tabs get theirs in updateTabStyle.
     */
    private fun createTabView(position: Int): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_recommend_tab,  null)
        val itemTvTv: TextView = view.findViewById(R.id.item_tv)
        itemTvTv.text =  tabTitles[position]
        if (position == 0) {
            val itemLineView: View = view.findViewById(R.id.item_line)
            itemLineView.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_line_corner_red)
        }
        return view
    }

    /**
     * In edit mode the tab strip is hidden and the edit text shown. Needs setupViewPager to have
     * filled fragments, since fragments[0] is read and cast.
     */
    private fun setEditMode(editing: Boolean) {
        if (editing) {
            (getCachedView(R.id.iv_edit) as ImageView).visibility = View.GONE
            (getCachedView(R.id.iv_edit_close) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.tab_recommend) as TabLayout).visibility = View.GONE
            (getCachedView(R.id.tv_edit_text) as TextView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.iv_edit) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.iv_edit_close) as TextView).visibility = View.GONE
            (getCachedView(R.id.tab_recommend) as TabLayout).visibility = View.VISIBLE
            (getCachedView(R.id.tv_edit_text) as TextView).visibility = View.GONE
        }
        (requireActivity() as MainActivity).showEditLayout(editing)
        // 设置关注列表编辑模式
        (fragments[0] as FollowVideoFragment).getAdapter()?.setEditMode(editing)
    }

    /**
     * Click listeners are set before the pager is built.
     */
    override fun initView() {

        (getCachedView(R.id.iv_edit) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.iv_edit_close) as TextView).setOnClickListener(this)
        setupViewPager()
    }

    private fun setupViewPager() {
        // Stored so onResume can detect a later change to this setting.
        dramaEnabled = UserManager.getInstance().isTxVideoEnabled()

        // Clearing both lists lets a rebuild replace the pages instead of adding to them.
        fragments.clear()
        tabTitles.clear()

        // Titles are the same in both setups; their order matches the fragments list.
        tabTitles.add("追剧")

        tabTitles.add("推荐")



        fragments.clear()
       // Only page 1 differs: TxVideoFragment when the setting is on, DramaTabFragment otherwise.
       if(dramaEnabled){//tv
           fragments.add(FollowVideoFragment.newInstance())
           fragments.add(TxVideoFragment.newInstance())
       }else{
           fragments.add(FollowVideoFragment.newInstance())
           fragments.add(DramaTabFragment())
       }

        pageAdapter = RecommendPageAdapter(fragments, this)
        (getCachedView(R.id.vp2_recommend) as ViewPager2).adapter = pageAdapter
        // Runs once per adapter page to give each tab its custom view. A rebuild first drops the
        // previous mediator and tab listeners.
        tabMediator?.detach()
        (getCachedView(R.id.tab_recommend) as TabLayout).clearOnTabSelectedListeners()
        // On attach, the mediator creates one tab per adapter page and the lambda tags it with its
        // position.
        tabMediator = TabLayoutMediator((getCachedView(R.id.tab_recommend) as TabLayout), (getCachedView(R.id.vp2_recommend) as ViewPager2)) { tab, position ->

            tab.setTag(position)
            tab.setCustomView(createTabView( position))

        }.apply { attach() }

        (getCachedView(R.id.tab_recommend) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tab 0 passes false to the activity bars; any other tab passes true and also hides
            // the edit icon.
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                updateTabStyle(tab, true, selectedTab)

                if (selectedTab == 0)

                 updateMainActivityBars( false)
                else {
                    updateMainActivityBars(true)
                    (getCachedView(R.id.iv_edit) as ImageView).visibility = View.GONE
                }
            }

            // Styles with selectedTab as the position, i.e. whatever position onTabSelected last
            // recorded.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabStyle(tab, false, selectedTab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        (getCachedView(R.id.tab_recommend) as TabLayout).getTabAt(1)?.select()
        (getCachedView(R.id.vp2_recommend) as ViewPager2).setCurrentItem(1, false)
         (getCachedView(R.id.vp2_recommend) as ViewPager2).offscreenPageLimit = 1
         (getCachedView(R.id.vp2_recommend) as ViewPager2).isUserInputEnabled = false
    }

    /**
     * Forwards to the page 0 fragment.
     */
    fun delete() {
        (fragments[0] as FollowVideoFragment).delete()
    }

    /**
     * isFastClick is keyed by view id, so quick repeat taps on the same control are ignored.
     */
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.iv_edit -> {
                setEditMode(true)
            }

            R.id.iv_edit_close ->{
                setEditMode(false)
            }

        }
    }

    override fun getLayoutId() = R.layout.fragment_recommend

    /**
     * When tab 0 is selected nothing is forwarded. Otherwise page 1 and this fragment are paused
     * or resumed by direct calls, so showing the fragment also runs onResume's rebuild check.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (selectedTab==0 ) return
        if (hidden) {
            fragments[1].onPause()
            onPause()
        } else {
            fragments[1].onResume()
            onResume()
        }
    }

    /**
     * Rebuilds only when AppState.currentTab is 1 and the setting has changed; e.g. false to true
     * replaces DramaTabFragment with TxVideoFragment on page 1.
     */
    override fun onResume() {
        super.onResume()
        if (AppState.currentTab == 1 ) {
            // 设置变化时重新初始化页面
            if (dramaEnabled != UserManager.getInstance().isTxVideoEnabled()) {
                dramaEnabled = UserManager.getInstance().isTxVideoEnabled()
                setupViewPager()
            }
        }
    }

    /**
     * A position with no tab gives null and nothing is selected.
     */
    fun selectTab(position: Int) {
        (getCachedView(R.id.tab_recommend) as TabLayout).getTabAt(position)?.select()
    }

    fun selectAllFollowed() {
        (fragments[0] as FollowVideoFragment).getAdapter()?.selectAll()
    }
    fun setEditIconHidden(hidden: Boolean) {
        if (hidden)  {
            (getCachedView(R.id.iv_edit) as ImageView).visibility = View.GONE
        } else  {
            (getCachedView(R.id.iv_edit) as ImageView).visibility = View.VISIBLE
        }
    }

    /**
     * The flag is inverted: done = true leaves edit mode, done = false enters it.
     */
    fun setEditDone(done: Boolean) {
        setEditMode(!done)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else searches the current view hierarchy and caches a non-null
     * result. With no view, or an id not found, it returns null and caches nothing, so the next
     * call searches again; callers that cast to non-null types then throw.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            val view = view?.findViewById<View>(id)
            view?.also { viewCache[id] = it }
        }
    }

    /**
     * Clearing here stops a recreated view from getting views of the destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
