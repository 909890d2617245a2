package com.ralvemex.microtribe.ad.draw

import adnetwork.AdNetwork

/** The draw (full-page feed) ads of the player pages; a page releases them when it closes. */
class DrawExpressManager private constructor() {

    fun destroy() {
        AdNetwork.destroyAds(UNIT)
    }

    companion object {
        const val UNIT = "draw-player"

        private val instance = DrawExpressManager()

        @JvmStatic
        fun get(): DrawExpressManager = instance
    }
}
