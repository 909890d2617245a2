package x4

import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.VipBean

/** The video players (TxVideoActivity, NewTxVideoActivity), fed by VideoPresenter. */
interface VideoView {
    /** The episode list request starts. */
    fun onLoadStart()

    /** The episode list request ended, with data or not. */
    fun onRequestComplete()

    /** The video and its unlocked episodes. */
    fun onVideoLoaded(indexList: IndexList)

    /** The episodes an ad reward unlocked. */
    fun onIndexListLoaded(indexList: IndexList)

    fun onVipListLoaded(vipBean: VipBean)

    fun onNineDataUpdated(data: NineShowBean)

    /** The server refused a request. */
    fun onLoadFailed()

    /** A request did not get through. */
    fun onNetworkError() {
    }

    fun onCollectAdded() {
    }

    fun onCollectCancelled() {
    }
}
