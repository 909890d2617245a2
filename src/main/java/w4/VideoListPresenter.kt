package w4

import com.ralvemex.microtribe.mvp.model.VedioBean
import presenter.BasePresenter
import x4.VideoListView

/** The video lists of the home pages and the recommend tab, and unfollowing from the followed list. */
class VideoListPresenter : BasePresenter<VideoListView>() {

    /** The videos of one hot-style type. */
    fun listByType(type: String?) {
        request(api.listByType(hashMapOf<String, Any>("type" to (type ?: "")))) { deliver(it?.list) }
    }

    fun loadCollectList() {
        request(api.getCollectList()) { deliver(it?.list) }
    }

    fun loadRecommendList() {
        request(api.getVideo4Msg(HashMap())) { deliver(it?.list) }
    }

    /** The dramas: the ranked videos that come from the drama SDK (they carry its thirdId). */
    fun loadDramaList() {
        request(api.getOrders()) { data -> deliver(data?.list?.filter { !it.thirdId.isNullOrEmpty() }) }
    }

    /** Unfollows each video; the view hears once all of them are answered. */
    fun cancelCollect(videos: List<VedioBean>) {
        var pending = videos.size
        val done = {
            pending--
            if (pending == 0) view?.onCollectCanceled()
        }
        for (video in videos) {
            request(api.cancelCollect(hashMapOf<String, Any>("vedioId" to video.vedioId)), { msg, networkError ->
                onFailed(msg, networkError)
                done()
            }) { done() }
        }
    }

    private fun deliver(list: List<VedioBean>?) {
        view?.onVideoListLoaded(list ?: emptyList())
    }
}
