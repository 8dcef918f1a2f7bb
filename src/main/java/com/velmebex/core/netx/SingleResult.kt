package com.velmebex.core.netx

/**
 * 成功或失败，发生异常
 */
sealed class SingleResult<out R> {
    /**
     *
     *
     * @param code  子错误码
     * @param message   响应消息
     * @param data 成功时携带的数据
     */
    data class Success<T>(val code: Int, val message: String, val data: T) : SingleResult<T>()

    /**
     *
     *
     * @param code  错误码
     * @param message   响应消息
     * @param data  失败时携带的数据
     */
    data class Fail<F>(val code: Int, val message: String, val data: F) : SingleResult<F>()

    /**
     * With Nothing as the type, Error is a subtype of every SingleResult<R>, so the same value
     * serves any request type.
     */
    data class Error(val exception: Throwable) : SingleResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is Fail -> "Fail[data=$data]"
        }
    }
}
