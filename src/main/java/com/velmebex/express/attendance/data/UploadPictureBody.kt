/*
 * Wraps one fileName in a RequestData subtype, so it fits wherever RequestData is accepted.
 */
package com.velmebex.express.attendance.data

import com.velmebex.core.net.RequestData

data class UploadPictureBody(
    val fileName: String
) : RequestData()
