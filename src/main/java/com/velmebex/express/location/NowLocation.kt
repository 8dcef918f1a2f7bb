package com.velmebex.express.location

import java.io.Serializable

/**
 * 当前的最新位置
 */
data class NowLocation(val mLongitude: String, val mLatitude: String) : Serializable
