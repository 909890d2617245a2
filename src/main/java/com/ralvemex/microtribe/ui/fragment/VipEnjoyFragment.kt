/*
 * Shows a two-column grid of videos paged through VipEnjoyPresenter, twelve per request, and plays
 * a video when a grid item's custom click fires. Pull-to-refresh and onResume reload page 1, but
 * only while AppState.currentTab is 2; load-more asks for the next page. The presenter answers in
 * onDataLoaded, which replaces the list for page 1 and appends for later pages. Views are found
 * through getCachedView, cached until onDestroyView.
 */
package com.ralvemex.microtribe.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.ui.adapter.VipEnjoyAdapter
import com.ralvemex.microtribe.ui.fragment.base.LazyLoadBaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import u4.AppState
import v4.VideoPlayHelper
import w4.VipEnjoyPresenter
import x4.VipEnjoyView

class VipEnjoyFragment : LazyLoadBaseFragment(), OnLoadMoreListener, VipEnjoyView, OnRefreshListener {

    private lateinit var vipEnjoyAdapter: VipEnjoyAdapter
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val presenter:  VipEnjoyPresenter by lazy { VipEnjoyPresenter() }
    /**
     * Page counter starting at 1; onDataLoaded treats page 1 as a replace and any later page as an
     * append.
     */
    private var pageIndex = 1
    /**
     * Also the threshold for deciding there are no more pages.
     */
    private var pageSize =12

    override fun getLayoutId()= R.layout.fragment_vip_enjoy

    companion object {
        /**
         * Returns the fragment with an empty arguments bundle.
         */
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = VipEnjoyFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * The presenter is attached first so any load triggered later has a view to report to.
     */
    override fun initView() {
        presenter.attachView(this)
        initRecyclerView()
        initRefreshLayout()
    }

    /**
     * Left empty; an empty list shows the adapter's empty view instead.
     */
    override fun onEmptyState() {

    }
    /**
     * Resetting no-more-data lets load-more work again after an earlier short page.
     */
    private fun loadFirstPage() {
        if(AppState.currentTab ==2) {
            pageIndex = 1
            (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).resetNoMoreData()
            presenter.getVideoList(pageIndex, pageSize)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadFirstPage()
    }

    /**
     * Not gated by AppState.currentTab, unlike loadFirstPage; the counter advances before the
     * request.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        presenter.getVideoList(pageIndex, pageSize)
    }

    /**
     * Detaches the presenter when the fragment leaves its activity.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }
    override fun onResume() {
        super.onResume()
        loadFirstPage()
    }

    private fun initRefreshLayout() {
        (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).setEnableLoadMore(true)
        (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).setOnLoadMoreListener(this)
        (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).setOnRefreshListener(this)
    }

    /**
     * Page 1 ends the refresh and replaces the list. Later pages end load-more and append; e.g.
     * page 3 returning 7 items, fewer than 12, marks no more data.
     */
    override fun onDataLoaded(  result: BannerList) {
        // If the activity is gone or finishing, or the view is destroyed, the data is dropped; the
        // nullable cast lets this work without a view.
        if (activity == null || requireActivity().isFinishing || view == null) {
            (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout?)?.finishRefresh(true)
            return
        }

            // If the adapter was never created, the result is ignored and neither indicator is
            // finished.
            if (::vipEnjoyAdapter.isInitialized) {

                    if (pageIndex == 1) {
                        (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).finishRefresh(true)
                        vipEnjoyAdapter.setList( result.getList())
                    } else {
                        if ( result.getList().size < pageSize) {
                            (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            (getCachedView(R.id.srl_enjoy) as SmartRefreshLayout).finishLoadMore()
                        }
                        val list =  result.getList()
                        vipEnjoyAdapter.addData(list)
                    }

            }

    }

    /**
     * Two columns, no item animation, and an empty-data view shown when the list is empty.
     */
    private fun initRecyclerView() {
        (getCachedView(R.id.rv_enjoy) as RecyclerView).layoutManager = GridLayoutManager(getContext(),2)
        vipEnjoyAdapter = VipEnjoyAdapter()
        vipEnjoyAdapter.animationEnable = false
        (getCachedView(R.id.rv_enjoy) as RecyclerView).adapter = vipEnjoyAdapter

        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.item_empty_data, null)
        vipEnjoyAdapter.setEmptyView(emptyView)

        // Plays the tapped video in the hosting activity.
        vipEnjoyAdapter.setOnCustomChildClickListener(object : VipEnjoyAdapter.OnCustomChildClickListener{
            override fun onCustomChildClick(view: View, vedioBean: VedioBean) {
                var activity = requireActivity()
                VideoPlayHelper.playVideo(activity,vedioBean)
            }

        })

    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else searches the current view and caches a non-null result; a
     * null result is not cached.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: run {
            val view = view?.findViewById<View>(id)
            view?.also { viewCache[id] = it }
        }
    }

    /**
     * Emptied so a recreated view does not reuse views from the destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
