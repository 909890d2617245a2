package com.ralvemex.microtribe.ad.express

import adnetwork.AdNetwork
import android.widget.FrameLayout
import com.ralvemex.microtribe.MintsApplication

/**
 * The express (feed) ad on the locked-episode pages: one ad is loaded ahead (preload) and handed
 * to the next loadAd; a loadAd with none ready waits for the next one rendered.
 */
class ExpressManager private constructor() {
    private var ready: FrameLayout? = null
    private var loading = false
    private var waiting: ExpressAdListener? = null

    /** Loads the next ad unless one is ready or loading. */
    fun preload() {
        if (ready != null || loading) return
        loading = true
        AdNetwork.loadExpressAd(MintsApplication.getContext(), UNIT, object : AdNetwork.ExpressAdListener {
            override fun onRenderSuccess(view: FrameLayout) {
                loading = false
                val listener = waiting
                waiting = null
                if (listener == null || listener.renderSuccess(view)) ready = view
            }

            override fun onError(code: Int, message: String) {
                loading = false
                val listener = waiting
                waiting = null
                listener?.loadFail()
            }
        })
    }

    fun loadAd(listener: ExpressAdListener) {
        val view = ready
        if (view != null) {
            ready = null
            listener.loadSuccess(view)
        } else {
            waiting = listener
            preload()
        }
    }

    /** Drops the ready ad and any waiting request, and releases the ads shown. */
    fun destroy() {
        ready = null
        waiting = null
        loading = false
        AdNetwork.destroyAds(UNIT)
    }

    companion object {
        const val UNIT = "express-detail"

        private val instance = ExpressManager()

        @JvmStatic
        fun getInstance(): ExpressManager = instance
    }
}
