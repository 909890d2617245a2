/*
 * Posts type and content; on status 200 the view hears success, and failures go to the inherited
 * onFailed.
 */
package presenter

import views.FeedbackView

/** The feedback form. */
class FeedbackPresenter : BasePresenter<FeedbackView>() {

    fun submitFeedback(type: String, content: String) {
        request(api.sendFeedback(hashMapOf<String, Any>("type" to type, "content" to content))) {
            view?.showSubmitSuccess()
        }
    }
}
