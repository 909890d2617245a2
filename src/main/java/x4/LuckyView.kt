package x4

import com.ralvemex.microtribe.mvp.model.NineListBean
import com.ralvemex.microtribe.mvp.model.NineShowBean
import com.ralvemex.microtribe.mvp.model.UserBean

/** The lucky panel and user card of the My tab, fed by LuckyPresenter. */
interface LuckyView {
    fun onNineListLoaded(data: NineListBean)

    fun onNineShowLoaded(data: NineShowBean)

    fun onUserLoaded(data: UserBean)

    /** The prize the draw landed on. */
    fun onLuckyPrizeLoaded(data: NineListBean.NineBean)

    /** A watched ad was counted. */
    fun onLuckyNeedContinue()
}
