/*
 * initView builds a three-column grid and at once asks VideoListPresenter for the videos of the
 * type held in the arguments. The presenter answers through onVideoListLoaded, which replaces the
 * adapter's list. The presenter is attached in initView and detached in onDestroyView, so it calls
 * back only while the view exists. The type is kept in the arguments Bundle so it survives the
 * fragment being recreated.
 */
package com.ralvemex.microtribe.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.ui.adapter.VipEnjoyAdapter
import com.ralvemex.microtribe.ui.fragment.base.BaseFragment
import listener.HotStyleListener
import v4.VideoPlayHelper
import w4.VideoListPresenter
import x4.VideoListView

/**
 * One hot-style page of the home page: the videos of its type in a grid. A tap stops the home
 * banner and plays the video.
 */
class MovieFragment : BaseFragment(), VideoListView {
    private val presenter by lazy { VideoListPresenter() }
    private var movieAdapter: VipEnjoyAdapter? = null

    override fun getLayoutId() = R.layout.fragment_movie

    override fun initView() {
        presenter.attachView(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_movie)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        movieAdapter = VipEnjoyAdapter().apply {
            animationEnable = false
            // The adapter shows this view whenever the list is empty, for example for a type that
            // has no videos.
            setEmptyView(LayoutInflater.from(requireContext()).inflate(R.layout.item_empty_data, null))
            setOnCustomChildClickListener { _, vedioBean ->
                (parentFragment as? HotStyleListener)?.onStopBanner()
                VideoPlayHelper.playVideo(requireActivity(), vedioBean)
            }
        }
        recyclerView.adapter = movieAdapter
        refresh()
    }

    /** Loads this page's type again. */
    fun refresh() {
        // If there is no arguments Bundle, null is passed as the type.
        presenter.listByType(arguments?.getString(KEY_TYPE))
    }

    override fun onVideoListLoaded(list: List<VedioBean>) {
        movieAdapter?.setList(list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    companion object {
        private const val KEY_TYPE = "TYPE"

        fun newInstance(type: String?): MovieFragment {
            val fragment = MovieFragment()
            fragment.arguments = Bundle().apply { putString(KEY_TYPE, type) }
            return fragment
        }
    }
}
