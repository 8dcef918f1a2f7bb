/*
 * Deprecated three-case request outcome in which Success holds data, Fail holds failure data plus
 * an intercepted flag, and Error wraps an exception.
 */
package com.velmebex.core.netx

/**
 * 请求Api结果
 */
@Deprecated("use ResultX instead")
sealed class Result<out T, out F> {

    data class Success<T>(val data: T) : Result<T, Nothing>()

    /**
     * [data]在失败时携带的数据
     */
    data class Fail<F>(val data: F, val intercepted: Boolean = false) : Result<Nothing, F>()

    data class Error(val exception: Throwable) : Result<Nothing, Nothing>()

    /**
     * As a constructor property, intercepted takes part in equals and copy but is not printed
     * here.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is Fail -> "Fail[data=$data]"
        }
    }
}
