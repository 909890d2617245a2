/*
 * Shows the recommended videos in a two-column grid. initView attaches the presenter, sets up the
 * grid and its click handler, then calls loadList, and the presenter answers through
 * onVideoListLoaded. A subclass can override loadList to fill the same grid with another list.
 * onDestroyView detaches the presenter.
 */
package com.ralvemex.microtribe.video.tx

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.ui.adapter.RecommendVideoAdapter
import com.ralvemex.microtribe.ui.fragment.base.BaseFragment
import v4.VideoPlayHelper
import w4.VideoListPresenter
import x4.VideoListView

/**
 * The recommend tab's video page when the app's own player is on: the recommended videos, each
 * opened in the recommend player (VideoPlayHelper sends a recommend video there).
 */
open class TxVideoFragment : BaseFragment(), VideoListView {
    /**
     * Lazy and protected, so a subclass's loadList can call the same presenter.
     */
    protected val presenter by lazy { VideoListPresenter() }
    private val videoAdapter = RecommendVideoAdapter()

    override fun getLayoutId() = R.layout.fragment_video_list

    override fun initView() {
        presenter.attachView(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_video)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        // The tapped position indexes the adapter's data, which is the list last passed to
        // setList.
        videoAdapter.setOnItemClickListener { _, _, position ->
            VideoPlayHelper.playVideo(requireActivity(), videoAdapter.data[position])
        }
        recyclerView.adapter = videoAdapter
        // Runs last, so the adapter is attached before any list arrives.
        loadList()
    }

    protected open fun loadList() = presenter.loadRecommendList()

    override fun onVideoListLoaded(list: List<VedioBean>) {
        videoAdapter.setList(list)
        // An empty list shows the empty message and a non-empty one hides it. Once the view is
        // gone, view is null and nothing is changed.
        view?.findViewById<View>(R.id.tv_video_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached only after super has run.
        presenter.detachView()
    }

    companion object {
        fun newInstance(): Fragment = TxVideoFragment()
    }
}
