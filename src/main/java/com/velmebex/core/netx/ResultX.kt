/*
 * Adds chainable callbacks to SingleResult and DoubleResult. Each extension checks the receiver's
 * case, runs its block only on a match, and returns the same receiver, so calls like onSuccess
 * {}.onFail {}.onError {} run in the order written. onError can also show a Toast through the
 * application context: network-type exceptions get a fixed string resource, and any other
 * exception shows its own message. onResponse runs its block for every case.
 */
package com.velmebex.core.netx

import android.content.Context
import android.widget.Toast
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.R
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * 请求结果为成功，包括 code和message
 *
 * @param block 请求结果回调，可直接获取请求的[data][SingleResult.Success.data]
 */
inline fun <T : Any> SingleResult<T>.onSuccess(noinline block: ((code: Int, message: String, data: T) -> Unit)? = null): SingleResult<T> {
    // The block is nullable and noinline, so with null the call does nothing and just returns the
    // receiver.
    if (this is SingleResult.Success && block != null) {
        block(code, message, data)
    }
    return this
}

/**
 * 请求结果为失败，包括 code和message
 *
 * @param block 请求结果回调，可获取接口请求失败时的code和message
 */
inline fun <F : Any> SingleResult<F>.onFail(noinline block: ((code: Int, message: String) -> Unit)? = null): SingleResult<F> {
    // Only code and message reach the block; Fail's data is not passed on here.
    if (this is SingleResult.Fail && block != null) {
        block(code, message)
    }
    return this
}

/**
 * 请求结果为网络错误
 *
 * @param defaultAction 是否弹框展示[exception]
 * @param block         请求结果回调，可获取请求的[exception]
 */
inline fun <T : Any> SingleResult<T>.onError(defaultAction: Boolean = true, noinline block: ((exception: Throwable) -> Unit)? = null): SingleResult<T> {
    if (this is SingleResult.Error) {
        if (defaultAction) {
            // Toast.makeText needs a thread with a Looper, normally the main thread, so this
            // branch must run there when defaultAction is true.
            when (exception) {
                is SocketException,
                is UnknownHostException,
                is ConnectException,
                is SocketTimeoutException,
                is TimeoutException
                -> ExpressApplication.instance().applicationContext.run {
                    Toast.makeText(this, getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                }
                else -> exception.message?.run {
                    // Reached only when the message is non-null; an exception without a message
                    // shows no toast at all.
                    Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                }
            }
        }
        // The caller's block runs after any toast and regardless of defaultAction.
        block?.invoke(exception)
    }
    return this
}

/**
 * 请求结果返回后
 *
 * @param block 请求结果回调
 */
inline fun <T : Any> SingleResult<T>.onResponse(noinline block: (() -> Unit)? = null): SingleResult<T> {
    // Runs for Success, Fail and Error alike, so placed last in a chain it fires after the
    // case-specific blocks.
    if (block != null) {
        block()
    }
    return this
}

/**
 * 请求结果为成功，包括 code和message
 *
 * @param block 请求结果回调，可直接获取请求的[data][DoubleResult.Success.data]
 */
inline fun <T : Any, F : Any> DoubleResult<T, F>.onSuccess(noinline block: ((code: Int, message: String, data: T) -> Unit)? = null): DoubleResult<T, F> {
    if (this is DoubleResult.Success && block != null) {
        block(code, message, data)
    }
    return this
}


/**
 * 请求结果为失败，包括 data
 *
 * @param block 请求结果回调，可获取接口请求失败时携带的[data]
 */
inline fun <T : Any, F: Any> DoubleResult<T, F>.onFail(noinline block: ((code: Int, message: String, data: F) -> Unit)? = null): DoubleResult<T, F> {
    // Unlike the SingleResult version, the Fail block also receives data; the intercepted flag is
    // neither read nor changed.
    if (this is DoubleResult.Fail && block != null) {
        block(code, message, data)
    }
    return this
}

/**
 * 请求结果为网络错误
 *
 * @param defaultAction 是否弹框展示[exception]
 * @param block         请求结果回调，可获取请求的[exception]
 */
inline fun <T : Any, F: Any> DoubleResult<T, F>.onError(defaultAction: Boolean = true, noinline block: ((exception: Throwable) -> Unit)? = null): DoubleResult<T, F> {
    // Same toast rules as the SingleResult onError: network-type exceptions show the fixed
    // resource, others show their non-null message.
    if (this is DoubleResult.Error) {
        if (defaultAction) {
            when (exception) {
                is SocketException,
                is UnknownHostException,
                is ConnectException,
                is SocketTimeoutException,
                is TimeoutException
                -> ExpressApplication.instance().applicationContext.run {
                    Toast.makeText(this, getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                }
                else -> exception.message?.run {
                    Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                }

            }
        }
        block?.invoke(exception)
    }
    return this
}

/**
 * 请求结果返回后
 *
 * @param block 请求结果回调
 */
inline fun <T : Any, F: Any> DoubleResult<T, F>.onResponse(noinline block: (() -> Unit)? = null): DoubleResult<T, F> {
    // Called for every case, so it suits work that must happen once the response arrives.
    if (block != null) {
        block()
    }
    return this
}
