package views

/** The refund form, fed by BackCashPresenter. */
interface BackCashView {
    fun showRefundSuccess()

    /** The reason a refund request was not taken. */
    fun showMessage(msg: String)
}
