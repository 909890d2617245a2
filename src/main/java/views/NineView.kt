package views

import com.ralvemex.microtribe.mvp.model.NineListBean
import com.ralvemex.microtribe.mvp.model.NineShowBean

/** The lucky-draw page, fed by NinePresenter. */
interface NineView {
    /** The prizes on the panel and the rule text. */
    fun onListLoaded(data: NineListBean)

    /** The ad count (complete of need) and whether the draw is shown. */
    fun onNineDataUpdated(data: NineShowBean)

    /** The prize the draw landed on. */
    fun scheduleGamePlay(data: NineListBean.NineBean)

    /** A watched ad was counted. */
    fun onRewardCheck()
}
