package com.velmebex.location.helper

/**
 * 缓存的最近一次定位
 */
data class LocationCacheData(
    val lat: Double,
    val lng: Double,
    val time: Long,
    val accuracy: Float
)
