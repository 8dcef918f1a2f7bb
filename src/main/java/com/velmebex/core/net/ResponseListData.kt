/*
 * Response with a list payload that may be null, plus BaseResponse fields.
 */
package com.velmebex.core.net

data class ResponseListData<T>(
    open val data: List<T>?
) : BaseResponse()
