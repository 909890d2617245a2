package w4

import presenter.BasePresenter
import v4.UserManager
import x4.LuckyView

/** The My tab: the user card and the lucky panel (prizes, ad count, draw, ad reports). */
class LuckyPresenter : BasePresenter<LuckyView>() {

    /** The prizes on the panel. */
    fun startCount() {
        request(api.getTurnConfig()) { data -> data?.let { view?.onNineListLoaded(it) } }
    }

    fun loadNineShow() {
        pauseCount()
        resumeCount()
    }

    /** The ad count. */
    fun pauseCount() {
        request(api.getShowTurn()) { data -> data?.let { view?.onNineShowLoaded(it) } }
    }

    /** The user, kept in UserManager too. */
    fun resumeCount() {
        request(api.getBaseMsg(HashMap())) { user ->
            user?.let {
                UserManager.getInstance().saveUser(it)
                view?.onUserLoaded(it)
            }
        }
    }

    /** The draw: the prize it landed on. */
    fun resetCount() {
        request(api.getTurn()) { data -> data?.let { view?.onLuckyPrizeLoaded(it) } }
    }

    fun reportAdReward(data: HashMap<String, Any>) {
        request(api.reportIndex(data)) { view?.onLuckyNeedContinue() }
    }
}
