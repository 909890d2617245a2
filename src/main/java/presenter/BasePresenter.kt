package presenter

import app.net.ApiService
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.mvp.model.BaseResponse
import com.ralvemex.microtribe.utils.ToastUtils
import o4.ResponseObserver
import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import v4.NetworkRequestHelper

/**
 * Holds the attached view and runs its API calls through NetworkRequestHelper: status 200 hands
 * the data on, any other status or a failed request goes to the failure handler (onFailed, a toast
 * unless the presenter routes it to its view). After detachView pending calls are dropped.
 */
abstract class BasePresenter<V : Any> {
    protected var view: V? = null
        private set
    private val subscriptions = CompositeSubscription()

    protected val api: ApiService
        get() = (MintsApplication.getContext() as MintsApplication).getApiService()

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
        subscriptions.clear()
    }

    /** msg is the server's message; networkError: the request did not get through (msg null). */
    protected open fun onFailed(msg: String?, networkError: Boolean) {
        val text = if (networkError) NETWORK_ERROR else msg
        if (!text.isNullOrEmpty()) ToastUtils.show(MintsApplication.getContext(), text)
    }

    /** Keeps a call made outside request, so detachView drops it too. */
    protected fun subscribe(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    protected fun <T> request(
        observable: Observable<BaseResponse<T>>,
        fail: (String?, Boolean) -> Unit = this::onFailed,
        onSuccess: (T?) -> Unit
    ) {
        subscribe(NetworkRequestHelper.from(MintsApplication.getContext()).call(observable,
            object : ResponseObserver<BaseResponse<T>>() {
                override fun onNext(t: BaseResponse<T>) {
                    if (view == null) return
                    if (t.status == 200) onSuccess(t.data) else fail(t.msg, false)
                }

                override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
                    if (view == null) return
                    fail(null, true)
                }
            }))
    }

    companion object {
        const val NETWORK_ERROR = "网络异常，请稍后重试"
    }
}
