/*
 * Converts a Bundle to a query-style string of key=value pairs joined by '&', with URI-encoded
 * values, and parses such a string back. Keys survive the round trip, but every value comes back
 * as a String.
 */
package com.velmebex.express.utils

import android.net.Uri
import android.os.Bundle
import java.io.UnsupportedEncodingException

object BundleUtil {

    /**
     * 序列化，将Bundle转换成String
     */
    fun serializeBundle(mBundle: Bundle?): String? {
        if (mBundle == null) {
            return null
        }
        val mStringBuilder = StringBuilder()
        for (key in mBundle.keySet()) {
            val value = mBundle.get(key)
            // Null values are skipped, so their keys are lost.
            var temStr = value?.toString() ?: continue
            try {
                temStr = Uri.encode(temStr)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            mStringBuilder.append(key + "=" + temStr + "&")
        }
        // Drops the trailing '&'; e.g. {a="x y"} yields "a=x%20y". An empty bundle gives null.
        return if (mStringBuilder.length > 0) {
            mStringBuilder.substring(0, mStringBuilder.length - 1)
        } else null
    }

    /**
     * 反序列化，将String反序列化成Bundle
     */
    fun deserializeBundle(bundleString: String?): Bundle? {
        var mBundle: Bundle? = null
        if (bundleString != null && bundleString.isNotEmpty()) {
            val array = bundleString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            mBundle = Bundle()
            for (item in array) {
                val index = item.indexOf("=")
                // Needs a non-empty key and value, so "b=" and "=c" are dropped.
                if (index > 0 && index < item.length - 1) {
                    val key = item.substring(0, index)
                    val value = item.substring(index + 1)
                    mBundle.putString(key, Uri.decode(value))
                }
            }
        }
        return mBundle
    }
}
