package com.velmebex.location.helper

import android.content.Context
import android.content.SharedPreferences

/**
 * 最近一次定位的缓存, 存在 SharedPreferences 中, 重启后仍可读到
 */
class LocationCache private constructor(context: Context) {

    private val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun update(data: LocationCacheData) {
        // Coordinates are stored as strings because SharedPreferences has no double type and
        // putFloat would lose precision. apply() writes to disk asynchronously.
        sp.edit()
            .putString(KEY_LAT, data.lat.toString())
            .putString(KEY_LNG, data.lng.toString())
            .putLong(KEY_TIME, data.time)
            .putFloat(KEY_ACCURACY, data.accuracy)
            .apply()
    }

    /**
     * 没有缓存过定位时返回 null
     */
    fun getLatestLocation(): LocationCacheData? {
        // Both coordinates must be present and parse. Time and accuracy default to 0 when absent.
        val lat = sp.getString(KEY_LAT, null)?.toDoubleOrNull() ?: return null
        val lng = sp.getString(KEY_LNG, null)?.toDoubleOrNull() ?: return null
        return LocationCacheData(lat, lng, sp.getLong(KEY_TIME, 0L), sp.getFloat(KEY_ACCURACY, 0F))
    }

    companion object {
        private const val SP_NAME = "fe_location_cache"
        private const val KEY_LAT = "latest_lat"
        private const val KEY_LNG = "latest_lng"
        private const val KEY_TIME = "latest_time"
        private const val KEY_ACCURACY = "latest_accuracy"

        @Volatile
        private var sInstance: LocationCache? = null

        /**
         * Double-checked locking. The cache keeps only the application context, so any Context may
         * be passed.
         */
        fun instance(context: Context): LocationCache =
            sInstance ?: synchronized(this) {
                sInstance ?: LocationCache(context).also { sInstance = it }
            }
    }
}
