/*
 * Sealed result type with three outcomes: Success and Fail each carry a payload, Error carries a
 * Throwable; covariance lets Error use Nothing.
 */
package com.velmebex.express.core.data

sealed class AttResult<out T> {
    data class Success<out T>(val data: T) : AttResult<T>()
    data class Error(val exception: Throwable) : AttResult<Nothing>()
    data class Fail<out T>(val data: T) : AttResult<T>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is Fail -> "Fail[data=@data]"
        }
    }
}
