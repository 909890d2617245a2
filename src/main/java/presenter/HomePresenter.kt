package presenter

import android.provider.Settings
import app.net.RegisterApi
import com.ralvemex.microtribe.MintsApplication
import contract.HomeView
import o4.ResponseObserver
import v4.NetworkRequestHelper
import v4.UserManager

/** The home page's data: hot-style types, banners, the top list, the first video, the lucky entry. */
class HomePresenter : BasePresenter<HomeView>() {

    fun loadHomeData() {
        request(api.getTypes()) { data -> data?.let { view?.onHotStyleTypesLoaded(it) } }
        request(api.getTopTabs()) { view?.onBannersLoaded(it) }
    }

    /**
     * A guest (no token): registers the device, signs in as visitor and keeps that user (it carries
     * no token; only mobileLogin gives one), then loads the lists.
     */
    fun loadGuestData() {
        val device = hashMapOf<String, Any>("deviceId" to deviceId())
        subscribe(NetworkRequestHelper.from(MintsApplication.getContext()).call(
            RegisterApi.RegisterApiFactory.create().registerBefore(device),
            object : ResponseObserver<Any>() {
                override fun onNext(t: Any) {
                    if (view == null) return
                    request(api.visitorLogin(device)) { user ->
                        user?.let { UserManager.getInstance().saveUser(it) }
                        loadLoginData()
                    }
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    if (view == null) return
                    onFailed(null, true)
                }
            }))
    }

    fun loadLoginData() {
        request(api.getAutoList()) { view?.onVideoListLoaded(it) }
        request(api.getFirstVideo()) { view?.onIndexLoaded(it) }
    }

    fun loadLoginExtras() {
        request(api.getShowTurn()) { data -> data?.let { view?.onLuckyStatus(it) } }
    }

    /** Keeps the user's fresh state (VIP expiry and so on) in UserManager. */
    fun refreshUserData() {
        request(api.getBaseMsg(HashMap())) { user -> user?.let { UserManager.getInstance().saveUser(it) } }
    }

    private fun deviceId(): String {
        return Settings.Secure.getString(MintsApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
