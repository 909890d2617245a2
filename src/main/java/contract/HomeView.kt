/*
 * HomePresenter calls these with loaded data. Parameters marked nullable may receive null, while
 * onHotStyleTypesLoaded and onLuckyStatus are called only when data is present.
 */
package contract

import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.HotStyleTypesList
import com.ralvemex.microtribe.mvp.model.IndexList
import com.ralvemex.microtribe.mvp.model.NineShowBean

/** The home page, fed by HomePresenter. */
interface HomeView {
    fun onHotStyleTypesLoaded(data: HotStyleTypesList)

    fun onBannersLoaded(data: BannerList?)

    fun onVideoListLoaded(data: BannerList?)

    fun onIndexLoaded(data: IndexList?)

    fun onLuckyStatus(data: NineShowBean)
}
