/*
 * Shared numeric status codes, with CODE_SUCCESS being 1, and a generic wrapper that pairs a typed
 * data payload with a requestId defaulting to empty.
 */
package com.velmebex.core.net

const val CODE_NETWORK_ERROR = -404
const val CODE_NEW_VERSION = 100101
const val CODE_NO_AUTHENTICATION = 102412
const val CODE_OFFLINE = -100
const val CODE_REJECT_AUTHENTICATION = 102411
const val CODE_SUCCESS = 1
const val CODE_UNKNOW_ERROR = -1000
const val CODE_WRONG_IMAGE = 100402
const val OUT_ERROR_CODE = 101602
const val OUT_NOT_DESTINATION = 101804

open class ResponseData<T>(
    open val data: T,
    val requestId: String = ""
) : BaseResponse()
