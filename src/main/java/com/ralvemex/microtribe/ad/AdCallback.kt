package com.ralvemex.microtribe.ad

/**
 * What one rewarded-video request reports: the ad showed, the reward arrived with the network's
 * report (the caller adds its ids and hands it to the server), or no ad could be shown.
 */
interface AdCallback {
    fun onAdShow() {
    }

    fun onAdRewarded(report: HashMap<String, Any>?)

    fun onAdFailed()
}
