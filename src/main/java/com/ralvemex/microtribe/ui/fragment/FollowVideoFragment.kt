package com.ralvemex.microtribe.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.ui.activitys.MainActivity
import com.ralvemex.microtribe.ui.adapter.FollowVideoAdapter
import com.ralvemex.microtribe.ui.fragment.base.BaseFragment
import v4.VideoPlayHelper
import w4.VideoListPresenter
import x4.VideoListView

/**
 * The recommend tab's first page: the videos the user follows. It reloads each time it is shown.
 * In edit mode (entered from the recommend header) rows are picked, and delete() unfollows them on
 * the server and leaves edit mode.
 */
class FollowVideoFragment : BaseFragment(), VideoListView {
    private val presenter by lazy { VideoListPresenter() }
    private var followAdapter: FollowVideoAdapter? = null

    fun getAdapter(): FollowVideoAdapter? = followAdapter

    override fun getLayoutId() = R.layout.fragment_follow_video

    override fun initView() {
        presenter.attachView(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_follow)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        followAdapter = FollowVideoAdapter().apply {
            animationEnable = false
            setOnItemClickListener { _, _, position ->
                if (isEditMode()) {
                    toggle(position)
                } else {
                    VideoPlayHelper.playVideo(requireActivity(), data[position])
                }
            }
        }
        recyclerView.adapter = followAdapter
        requireView().findViewById<View>(R.id.tv_follow_goto).setOnClickListener {
            (activity as? MainActivity)?.selectRecommendTab(1)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.loadCollectList()
    }

    /** Unfollows the picked rows; with none picked it only says so. */
    fun delete() {
        val picked = followAdapter?.getSelected().orEmpty()
        if (picked.isEmpty()) {
            showToast(getString(R.string.main_follow_select))
            return
        }
        presenter.cancelCollect(picked)
    }

    override fun onCollectCanceled() {
        // Editing is done once the picked videos are removed.
        (activity as? MainActivity)?.setRecommendEditDone(true)
        presenter.loadCollectList()
    }

    override fun onVideoListLoaded(list: List<VedioBean>) {
        followAdapter?.setList(list)
        view?.findViewById<View>(R.id.ll_follow_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // Nothing to edit hides the edit icon (true hides it).
        (activity as? MainActivity)?.updateRecommendState(list.isEmpty())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    companion object {
        fun newInstance(): Fragment = FollowVideoFragment()
    }
}
