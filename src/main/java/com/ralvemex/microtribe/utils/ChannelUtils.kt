package com.ralvemex.microtribe.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the app's own channel from the manifest meta-data.
 */
object ChannelUtils {
    /** The meta-data value under [key], "" when there is none (it is sent as a header). */
    fun getMetaData(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
