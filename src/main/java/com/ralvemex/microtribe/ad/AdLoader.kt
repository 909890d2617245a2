package com.ralvemex.microtribe.ad

import adnetwork.AdNetwork
import android.app.Activity

/** The fallback ad source, tried when AdManager could not show a rewarded video. */
object AdLoader {
    const val REWARD_UNIT = "reward-backup"

    fun showRewardAd(activity: Activity, position: String, callback: AdCallback) {
        AdNetwork.showRewardVideo(activity, REWARD_UNIT, position, AdManager.reporter(callback))
    }
}
