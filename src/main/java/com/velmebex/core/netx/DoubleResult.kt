/*
 * Models a request outcome as one of three cases: Success and Fail each carry a code, message and
 * typed payload, while Error wraps a thrown exception; Nothing lets each case fit any
 * DoubleResult.
 */
package com.velmebex.core.netx

/**
 * 成功或失败，发生异常
 */
sealed class DoubleResult<out T, out F> {
    data class Success<T>(val code: Int, val message: String, val data: T) : DoubleResult<T, Nothing>()

    /** [data]在失败时携带的信息 */
    data class Fail<F>(val code: Int, val message: String, val data: F) : DoubleResult<Nothing, F>() {
        // 该Fail数据是否已被拦截
        var intercepted = false
    }

    data class Error(val exception: Throwable) : DoubleResult<Nothing, Nothing>()

    /**
     * The text shows only data or exception; code and message are left out.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is Fail -> "Fail[data=$data]"
        }
    }
}
