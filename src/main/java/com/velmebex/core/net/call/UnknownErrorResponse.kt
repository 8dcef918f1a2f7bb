/*
 * Error response whose code defaults to CODE_UNKNOW_ERROR, while the message has no default and
 * must be supplied.
 */
package com.velmebex.core.net.call

import com.velmebex.core.net.BaseResponse
import com.velmebex.core.net.CODE_UNKNOW_ERROR

data class UnknownErrorResponse(
    override var code: Int = CODE_UNKNOW_ERROR,
    override var message: String
) : BaseResponse()
