package presenter

import views.BackCashView

/** The refund form: sends the request; the server's refusal goes to the view as its message. */
class BackCashPresenter : BasePresenter<BackCashView>() {

    fun submitRefund(contact: String, reason: String, suggestion: String, nickname: String) {
        val options = hashMapOf<String, Any>("contact" to contact, "reason" to reason,
            "suggest" to suggestion, "nickname" to nickname)
        request(api.requestFundV1(options)) { view?.showRefundSuccess() }
    }

    override fun onFailed(msg: String?, networkError: Boolean) {
        view?.showMessage(msg ?: NETWORK_ERROR)
    }
}
