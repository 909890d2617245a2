package presenter

import contract.VipView
import v4.UserManager

/** The VIP page: plans, banner, pay parameters and the order's pay status. */
class VipPresenter : BasePresenter<VipView>() {
    /** The order last asked to pay; queryPayStatus asks about it. */
    private var tid: String? = null

    /** A signed-in user: the plans, and the user, so a member goes on to the main page. */
    fun loadVipList(alipayInstalled: Boolean) {
        loadVipListAsGuest(alipayInstalled)
        loadUser()
    }

    fun loadVipListAsGuest(alipayInstalled: Boolean) {
        request(api.getVipProducts(hashMapOf<String, Any>("alipayInstalled" to alipayInstalled))) { data ->
            data?.let { view?.onVipListLoaded(it) }
        }
    }

    fun loadBanner() {
        request(api.getAutoList()) { view?.onBannerLoaded(it) }
    }

    /** channel is "WEIXIN" or "ALIPAY"; the view gets it back with the parameters. */
    fun requestPay(channel: String, pid: String?, alipayInstalled: Boolean) {
        val options = hashMapOf<String, Any>("payChannel" to channel, "pid" to pid.orEmpty(),
            "alipayInstalled" to alipayInstalled)
        request(api.getVipPayParams(options)) { data ->
            data?.let {
                tid = it.tid
                view?.onPayParamsReceived(channel, it)
            }
        }
    }

    /** After the pay SDK answers (success is its word), the server says whether the order is paid. */
    fun notifyPayResult(tid: String, success: Boolean) {
        queryOrder(tid)
    }

    /** Asks about the last order (the H5 payment, when the user comes back from the browser). */
    fun queryPayStatus() {
        val tid = tid
        if (tid == null) view?.onPayResult(false) else queryOrder(tid)
    }

    fun reportPayError(code: Int) {
        request(api.reportPayError(hashMapOf<String, Any>("code" to code))) {}
    }

    /** Status 200 means paid; then the user is loaded again with the new VIP state. */
    private fun queryOrder(tid: String) {
        request(api.queryVipOrder(hashMapOf<String, Any>("tid" to tid)), { _, _ -> view?.onPayResult(false) }) {
            view?.onPayResult(true)
            loadUser()
        }
    }

    private fun loadUser() {
        request(api.getBaseMsg(HashMap())) { user ->
            user?.let {
                UserManager.getInstance().saveUser(it)
                view?.onUserLoaded(it)
            }
        }
    }
}
