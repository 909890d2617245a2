package presenters

import presenter.BasePresenter
import views.NineView

/** The lucky-draw page: the prize panel, the ad count, the draw and the ad reports. */
class NinePresenter : BasePresenter<NineView>() {

    fun loadList() {
        request(api.getTurnConfig()) { data -> data?.let { view?.onListLoaded(it) } }
    }

    fun loadShowInfo() {
        request(api.getShowTurn()) { data -> data?.let { view?.onNineDataUpdated(it) } }
    }

    fun draw() {
        request(api.getTurn()) { data -> data?.let { view?.scheduleGamePlay(it) } }
    }

    /** data is the report the ad network handed over with its reward. */
    fun reportAd(data: HashMap<String, Any>) {
        request(api.reportIndex(data)) { view?.onRewardCheck() }
    }
}
