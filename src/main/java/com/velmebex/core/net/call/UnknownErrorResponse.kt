package com.velmebex.core.net.call

import com.velmebex.core.net.BaseResponse

data class UnknownErrorResponse(
    override var code: Int = -1000,
    override var message: String
) : BaseResponse()
