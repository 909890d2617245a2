package com.ralvemex.microtribe.ui.activitys.base

import com.ralvemex.microtribe.mvp.model.BaseResponse
import o4.ResponseObserver
import presenter.BasePresenter
import rx.Observable
import v4.NetworkRequestHelper

/** A screen's own API call: status 200 hands the data on; a refusal shows the server's message. */
fun <T> BaseActivity.call(observable: Observable<BaseResponse<T>>, onSuccess: (T?) -> Unit) {
    NetworkRequestHelper.from(getApp()).call(observable, object : ResponseObserver<BaseResponse<T>>() {
        override fun onNext(t: BaseResponse<T>) {
            if (isFinishing) return
            if (t.status == 200) onSuccess(t.data) else showToast(t.msg ?: BasePresenter.NETWORK_ERROR)
        }

        override fun onFailure(e: com.ralvemex.library.net.neterror.Throwable) {
            if (!isFinishing) showToast(BasePresenter.NETWORK_ERROR)
        }
    })
}
