package com.ralvemex.microtribe.ad.express

import android.widget.FrameLayout

/** Receives an express (feed) ad view to show in a layout. */
interface ExpressAdListener {
    fun loadFail()

    /** An ad loaded earlier is handed over at once. */
    fun loadSuccess(adView: FrameLayout?)

    /**
     * An ad was rendered for this request. Returns true when the listener leaves the view unused,
     * so the manager keeps it for the next request; false when the listener took it.
     */
    fun renderSuccess(adView: FrameLayout?): Boolean
}
