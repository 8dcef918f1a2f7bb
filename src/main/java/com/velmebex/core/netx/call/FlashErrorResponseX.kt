package com.velmebex.core.netx.call

/**
 * 接口返回失败时的 code、message 和 data
 */
class FlashErrorResponseX(
    val code: Int,
    override val message: String,
    val data: Any?
) : Throwable(message)
