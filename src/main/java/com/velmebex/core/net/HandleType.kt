/*
 * Three outcomes a response handler can choose for a result.
 */
package com.velmebex.core.net

enum class HandleType {
    /**
     * 重试
     */
    RETRY,

    /**
     * 拦截
     */
    INTERCEPT,

    /**
     * 正常
     */
    NORMAL
}
