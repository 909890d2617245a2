package x4

import com.ralvemex.microtribe.mvp.model.BannerList

/** The VIP-enjoy grid, fed by VipEnjoyPresenter page by page. */
interface VipEnjoyView {
    /** One page, possibly short or empty. */
    fun onDataLoaded(result: BannerList)

    /** The page came back empty or could not be loaded. */
    fun onEmptyState()
}
