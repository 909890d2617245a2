package com.ralvemex.microtribe.ad

import adnetwork.AdNetwork
import android.app.Activity

/**
 * The main ad source: rewarded videos (unlocking episodes, counting towards the lucky draw) and the
 * full-screen ad of the home page. When it has no ad, callers try AdLoader.
 */
class AdManager private constructor() {

    /** position is the slot the reward counts for: "1" unlocks episodes, "2"/"3" the lucky draw. */
    fun showRewardAd(activity: Activity, position: String, callback: AdCallback) {
        AdNetwork.showRewardVideo(activity, REWARD_UNIT, position, reporter(callback))
    }

    /** A full-screen video ad; nothing is reported back. */
    fun showAd(activity: Activity) {
        AdNetwork.showFullScreenVideo(activity, FULL_SCREEN_UNIT, object : AdNetwork.VideoAdListener {
            override fun onAdShow() {
            }

            override fun onRewardVerify(report: Map<String, Any>) {
            }

            override fun onAdClose() {
            }

            override fun onError(code: Int, message: String) {
            }
        })
    }

    companion object {
        const val REWARD_UNIT = "reward-main"
        const val FULL_SCREEN_UNIT = "fullscreen-main"

        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance

        /** Passes a network's video-ad events on to the app's callback. */
        internal fun reporter(callback: AdCallback) = object : AdNetwork.VideoAdListener {
            override fun onAdShow() = callback.onAdShow()

            override fun onRewardVerify(report: Map<String, Any>) = callback.onAdRewarded(HashMap(report))

            override fun onAdClose() {
            }

            override fun onError(code: Int, message: String) = callback.onAdFailed()
        }
    }
}
