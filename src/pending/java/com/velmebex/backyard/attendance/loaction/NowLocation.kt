package com.velmebex.backyard.attendance.loaction

import java.io.Serializable

data class NowLocation(
        val mLongitude: String,
        val mLatitude: String
) : Serializable
