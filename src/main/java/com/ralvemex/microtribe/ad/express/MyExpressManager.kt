package com.ralvemex.microtribe.ad.express

import adnetwork.AdNetwork
import android.widget.FrameLayout
import com.ralvemex.microtribe.MintsApplication

/**
 * The express (feed) ad of the My tab: setAdListener hands the current ad to the listener, loading
 * one when there is none; reset forgets it, so the next setAdListener shows a new ad.
 */
class MyExpressManager private constructor() {
    private var current: FrameLayout? = null
    private var listener: ExpressAdListener? = null
    private var loading = false

    fun setAdListener(listener: ExpressAdListener) {
        this.listener = listener
        val view = current
        if (view != null) {
            listener.loadSuccess(view)
            return
        }
        if (loading) return
        loading = true
        AdNetwork.loadExpressAd(MintsApplication.getContext(), UNIT, object : AdNetwork.ExpressAdListener {
            override fun onRenderSuccess(view: FrameLayout) {
                loading = false
                current = view
                this@MyExpressManager.listener?.renderSuccess(view)
            }

            override fun onError(code: Int, message: String) {
                loading = false
                this@MyExpressManager.listener?.loadFail()
            }
        })
    }

    fun reset() {
        current = null
    }

    companion object {
        const val UNIT = "express-my"

        private val instance = MyExpressManager()

        @JvmStatic
        fun getInstance(): MyExpressManager = instance
    }
}
