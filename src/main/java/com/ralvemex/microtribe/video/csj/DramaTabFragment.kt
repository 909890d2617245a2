package com.ralvemex.microtribe.video.csj

import android.view.View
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
 * The recommend tab's video page when the app's own player is off: the drama SDK's dramas, each
 * opened in the drama detail page (VideoPlayHelper sends a video with a thirdId there).
 */
class DramaTabFragment : BaseFragment(), VideoListView {
    private val presenter by lazy { VideoListPresenter() }
    private val dramaAdapter = RecommendVideoAdapter()

    override fun getLayoutId() = R.layout.fragment_video_list

    override fun initView() {
        presenter.attachView(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_video)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        dramaAdapter.setOnItemClickListener { _, _, position ->
            VideoPlayHelper.playVideo(requireActivity(), dramaAdapter.data[position])
        }
        recyclerView.adapter = dramaAdapter
        presenter.loadDramaList()
    }

    override fun onVideoListLoaded(list: List<VedioBean>) {
        dramaAdapter.setList(list)
        view?.findViewById<View>(R.id.tv_video_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }
}
