/*
 * Response whose data is an untyped list, extending BaseResponse.
 */
package com.velmebex.core.net

data class ErrorResponseData(
    val data: List<Any>
) : BaseResponse()
