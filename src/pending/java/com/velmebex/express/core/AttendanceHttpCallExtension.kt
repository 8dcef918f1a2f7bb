/*
 * Wraps Retrofit calls as suspend functions that sort each response into an AttResult of success,
 * business failure or thrown error, then offers chainable handlers on that result. toResult awaits
 * the call through awaitFlashResponse and splits successful responses on their code. toastDefault
 * and onError show short toasts through the application context, with a fixed network message for
 * socket, host, connect and timeout exceptions. Every handler returns its receiver, so they can be
 * chained in any order, each acting only on its own case.
 */
package com.velmebex.express.core

import android.widget.Toast
import com.velmebex.backyard.attendance.R
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.Result
import com.velmebex.core.netx.extensions.awaitFlashResponse
import com.velmebex.express.core.data.AttResult
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import retrofit2.Call

/**
 * 封装网络错误处理，返回自定义 Result。
 * @receiver Call<T>
 * @return AttResult<T>
 */
suspend inline fun <T : ResponseData<*>> Call<T>.toAttResult(): AttResult<T> =
    this.toResult<T, ResponseData<Any?>>()

/**
 * Returns the raw Result with a caller-chosen failure body type, skipping the business code check
 * that toResult applies.
 */
suspend inline fun <reified T : ResponseData<*>, reified F : ResponseData<*>> Call<T>.toAttFailResult()
        : Result<T, F> = this.awaitFlashResponse()

/**
 * F only types the failure body awaited from the call; it does not appear in the returned
 * AttResult.
 */
suspend inline fun <T : ResponseData<*>, reified F : ResponseData<*>> Call<T>.toResult()
        : AttResult<T> {
    val result: Result<T, F> = this.awaitFlashResponse()

    return when (result) {
        is Result.Success<*> -> {
            val data = result.data
            // code 1 means the business request succeeded
            when (data.code) {
                // A transport success whose code differs from CODE_SUCCESS still becomes Fail,
                // carrying the same body.
                CODE_SUCCESS -> AttResult.Success(result.data)
                else -> AttResult.Fail(result.data)
            }
        }
        is Result.Fail<*> -> {
            // A failure body that is not a ResponseData becomes Fail with null data.
            AttResult.Fail(result.data as? ResponseData<*>)
        }
        is Result.Error -> {
            AttResult.Error(result.exception)
        }
    }
}

/**
 * 默认处理异常提示 Toast
 * @receiver AttResult<T>
 */
fun <T : ResponseData<*>> AttResult<T>.toastDefault(
    toastFail: Boolean = true,
    toastError: Boolean = true,
): AttResult<T> {
    // A result is only one case, so at most one toast shows per call even with both flags on.
    if (toastFail) {
        if (this is AttResult.Fail) {
            // Fail with null data or a null message shows nothing.
            this.data?.message?.let { m ->
                Toast.makeText(ExpressApplication.instance().applicationContext, m, Toast.LENGTH_SHORT).show()
            }
        }
    }
    if (toastError) {
        if (this is AttResult.Error) {
            when (this.exception) {
                is SocketException, is UnknownHostException,
                is ConnectException, is TimeoutException -> {
                    val context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        context,
                        context.getString(R.string.network_is_unreachable),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else -> {
                    // Other exceptions toast their own message, or nothing when it is null.
                    this.exception.message?.also {
                        Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    return this
}

/**
 * 接收任何返回
 * @receiver AttResult<T>
 * @param block Function0<Unit>?
 * @return AttResult<T>
 */
inline fun <T : ResponseData<*>> AttResult<T>.onResponse(block: (() -> Unit)? = null): AttResult<T> {
    // Runs for every case and gets no access to the result.
    block?.invoke()
    return this
}

inline fun <T : ResponseData<*>> AttResult<T>.onSuccess(block: ((T) -> Unit)? = null): AttResult<T> {
    if (this is AttResult.Success) {
        block?.invoke(this.data)
    }
    return this
}

inline fun <T : ResponseData<*>> AttResult<T>.onFail(block: ((T?) -> Unit)? = null): AttResult<T> {
    if (this is AttResult.Fail) {
        block?.invoke(this.data)
    }
    return this
}

inline fun <T : ResponseData<*>> AttResult<T>.onError(
    defaultAction: Boolean = true,
    block: ((Throwable) -> Unit)? = null,
): AttResult<T> {
    if (this is AttResult.Error) {
        val exception = this.exception
        // Uses the same toast rules as toastDefault, shown before block runs; calling both with
        // defaults on one error shows two toasts.
        if (defaultAction) {
            when (exception) {
                is SocketException, is UnknownHostException,
                is ConnectException, is TimeoutException -> {
                    val context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        context,
                        context.getString(R.string.network_is_unreachable),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else -> {
                    exception.message?.also {
                        Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        block?.invoke(exception)
    }
    return this
}
