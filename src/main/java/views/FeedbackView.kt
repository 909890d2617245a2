package views

/** The feedback form, fed by FeedbackPresenter. */
interface FeedbackView {
    fun showSubmitSuccess()
}
