/*
 * Reads the CHANNEL value from the app's manifest meta-data through PackageManager.
 */
package com.velmebex.core.util.channel

import android.content.Context
import android.content.pm.PackageManager

object ChannelReader {
    private var CHANNEL_KEY = "CHANNEL"

    /**
     * @param context
     * @return String channel value
     * 获取程序渠道值
     */
    fun resolveChannel(context: Context): String? {
        try {
            val info = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // getString yields null when the CHANNEL key is absent.
            return info.metaData.getString(CHANNEL_KEY)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // A failed package lookup gives an empty string, unlike the null returned for a
            // missing key.
            return ""
        }
    }
}
