package com.velmebex.core.net

/**
 * 接口响应基类：code 与 message
 */
open class BaseResponse {
    /**
     * These defaults remain when a field is absent from the JSON.
     */
    open var code: Int = 0
    open var message: String = ""
}
