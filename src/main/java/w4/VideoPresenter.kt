package w4

import presenter.BasePresenter
import x4.DramaDetailView
import x4.VideoView

/**
 * The video pages: the players (VideoView) and the drama detail page (DramaDetailView, which calls
 * the same requests by its own names). Each answer goes to whichever of the two is attached.
 */
class VideoPresenter : BasePresenter<Any>() {
    private val videoView get() = view as? VideoView
    private val dramaView get() = view as? DramaDetailView

    fun attachView(view: VideoView) = super.attachView(view)

    fun attachView(view: DramaDetailView) = super.attachView(view)

    /** The video and its unlocked episodes. */
    fun loadVideo(vedioId: String) = loadIndex("vedioId", vedioId)

    /** isThird: id is the drama SDK's id (thirdId), else the app's vedioId. */
    fun fetchInfo(id: String?, isThird: Boolean) = loadIndex(if (isThird) "thirdId" else "vedioId", id.orEmpty())

    /** The VIP plans (the locked block shows the first one's price). */
    fun loadData() {
        request(api.getVipProducts(HashMap())) { data ->
            data?.let {
                videoView?.onVipListLoaded(it)
                dramaView?.onVipListLoaded(it)
            }
        }
    }

    fun load() = loadData()

    /** The lucky entry's count. */
    fun refresh() {
        request(api.getShowTurn()) { data ->
            data?.let {
                videoView?.onNineDataUpdated(it)
                dramaView?.onNineDataUpdated(it)
            }
        }
    }

    fun resume() = refresh()

    /** data is the ad network's reward report with the video's id (and episode) added. */
    fun requestUnlockAfterAd(data: HashMap<String, Any>) {
        request(api.unlockVideo(data)) { indexList ->
            indexList?.let {
                videoView?.onIndexListLoaded(it)
                dramaView?.onIndexListUpdated(it)
            }
        }
    }

    fun report(data: HashMap<String, Any>) = requestUnlockAfterAd(data)

    fun addCollect(vedioId: String) {
        request(api.collectVideo(hashMapOf<String, Any>("vedioId" to vedioId))) {
            videoView?.onCollectAdded()
            dramaView?.onCollected()
        }
    }

    fun collect(vedioId: String) = addCollect(vedioId)

    fun cancelCollect(vedioId: String) {
        request(api.cancelCollect(hashMapOf<String, Any>("vedioId" to vedioId))) {
            videoView?.onCollectCancelled()
            dramaView?.onCollectCanceled()
        }
    }

    private fun loadIndex(key: String, id: String) {
        videoView?.onLoadStart()
        dramaView?.onLoadingStart()
        request(api.getIndexList(hashMapOf<String, Any>(key to id)), { msg, networkError ->
            loadEnded()
            onFailed(msg, networkError)
        }) { data ->
            loadEnded()
            data?.let {
                dramaView?.onLoadSuccess()
                videoView?.onVideoLoaded(it)
                dramaView?.onTipsLoaded(it)
            }
        }
    }

    private fun loadEnded() {
        videoView?.onRequestComplete()
        dramaView?.onLoadingEnd()
    }

    override fun onFailed(msg: String?, networkError: Boolean) {
        if (networkError) videoView?.onNetworkError() else videoView?.onLoadFailed()
        dramaView?.onLoadFailed()
    }
}
