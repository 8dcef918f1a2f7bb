/*
 * Request body for uploading a device token; the token itself may be null.
 */
package com.velmebex.express.push

import com.velmebex.core.net.RequestData

data class TokenRequestBody(
    var device_token: String?,
    val tid: String,
    val device_type: Int
) : RequestData()
