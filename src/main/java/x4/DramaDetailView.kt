package x4

import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.VipBean

/** The drama detail page (DramaApiDetailActivity), fed by VideoPresenter. */
interface DramaDetailView {
    fun onLoadingStart()

    fun onLoadingEnd()

    fun onLoadSuccess()

    fun onLoadFailed()

    /** The drama's episode list; the page keeps its tips. */
    fun onTipsLoaded(bean: IndexList)

    /** The episodes an ad reward unlocked. */
    fun onIndexListUpdated(bean: IndexList)

    fun onVipListLoaded(data: VipBean)

    fun onNineDataUpdated(data: NineShowBean)

    fun onCollected()

    fun onCollectCanceled()
}
