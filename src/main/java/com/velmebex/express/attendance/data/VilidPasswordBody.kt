/*
 * Holds a single password string and, unlike UploadPictureBody, extends no RequestData.
 */
package com.velmebex.express.attendance.data

data class VilidPasswordBody(
    val password:String
)
