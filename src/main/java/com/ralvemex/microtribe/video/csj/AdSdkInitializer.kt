package com.ralvemex.microtribe.video.csj

import adnetwork.AdNetwork
import android.content.Context
import com.bytedance.sdk.dp.DPSdk

/** Starts the ad network and the drama SDK; the drama page builds its player only once started. */
object AdSdkInitializer {
    fun init(context: Context) {
        AdNetwork.init(context)
        DPSdk.init(context)
    }
}
