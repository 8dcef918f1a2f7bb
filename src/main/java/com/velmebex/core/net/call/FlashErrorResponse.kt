/*
 * Wraps a parsed error body in a Throwable so it can be raised from a coroutine.
 */
package com.velmebex.core.net.call

import com.velmebex.core.net.BaseResponse

data class FlashErrorResponse(val errorResponse: BaseResponse):Throwable()
