/*
 * Turns a Retrofit call whose body is ResponseData into a sealed outcome: Success, Fail for a
 * business error thrown as FlashErrorResponseX or FlashErrorResponse, or Error for any other
 * throwable. awaitFlashResponseX is the core path. It checks the app-wide SpecifiedNetHandler
 * list, letting a BIZ handler see successful codes and a NET handler decide whether a failed code
 * is intercepted, retried once through retryRequestX, or returned as it is. doubleResult wraps
 * that path and adds toasts. The deprecated awaitFlashResponse and retryRequest repeat the same
 * handler logic on the older Result type.
 */
package com.velmebex.core.netx.extensions

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.SpecifiedNetHandler
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.Result
import com.velmebex.core.netx.call.FlashErrorResponse
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.core.netx.call.await
import com.velmebex.core.netx.call.awaitX
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import retrofit2.Call

/**
 * Returns exactly what awaitFlashResponseX returned; the also block only adds user feedback, and
 * toastFail and toastError switch off the Fail and Error toasts independently.
 */
suspend inline fun <T, reified F> Call<ResponseData<T>>.doubleResult(
    toastFail: Boolean = true,
    toastError: Boolean = true
): DoubleResult<T, F?> =
    awaitFlashResponseX<T, F>().also {
        when (it) {
            is DoubleResult.Success -> {}
            is DoubleResult.Fail -> if (toastFail) it.apply {
                Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
            }
            is DoubleResult.Error -> if (toastError) when (it.exception) {
                is SocketException, is UnknownHostException, is ConnectException, is SocketTimeoutException, is TimeoutException -> {
                    // Socket, DNS, connect and timeout failures all share one localized
                    // unreachable message instead of the raw exception text.
                    val context: Context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        context,
                        context.getString(R.string.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                }
                is CancellationException -> {
                    // A cancelled job gets a log line with the request URL instead of a toast
                    // shown to the user.
                    Log.e("jobcancel", request().url.toString() + " " + it.exception?.message)
                }
                else -> it.apply {
                    // 其余异常直接提示异常信息
                    exception.message?.also { msg ->
                        Toast.makeText(ExpressApplication.instance().applicationContext, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

/**
 * [awaitFlashResponseX] 不会弹出Toast信息给用户的Api接口
 */
suspend inline fun <T, reified F> Call<ResponseData<T>>.awaitFlashResponseX(): DoubleResult<T, F?> {
    // Read once per call, so the success branch and the failure branch both match against this
    // same list.
    val netHandlers: List<SpecifiedNetHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
    return try {
        // 接口返回成功,也得处理业务异常
        awaitX().let { responseData ->
            // 若code码命中CodeType=BIZ的处理器则交由其处理, 处理结果不影响返回值
            if (!netHandlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose handleCode equals the response code runs; its
                // verdict is discarded and Success is returned regardless.
                netHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }?.let {
                    it.handle(responseData.code, responseData.message, responseData.data, request())
                }
            }
            DoubleResult.Success(responseData.code, responseData.message, responseData.data)
        }
    } catch (throwable: FlashErrorResponseX) {
        if (netHandlers.isEmpty()) {
            // Because F is reified, the as? cast gives null instead of throwing when the error
            // data is not an F.
            DoubleResult.Fail(throwable.code, throwable.message, throwable.data as? F)
        } else {
            netHandlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == throwable.code // 接口失败
            }?.let {
                // 根据统一的Api返回的Http Code, 进行特殊的Http异常处理
                when (it.handle(throwable.code, throwable.message, throwable.data, request())) {
                    // Example: a NET handler for code 401 that returns INTERCEPT yields Fail(401,
                    // message, data) with intercepted set, so callers can tell the handler already
                    // dealt with it.
                    HandleType.INTERCEPT -> DoubleResult.Fail(throwable.code, throwable.message, throwable.data as? F).apply {
                        intercepted = true
                    }
                    // retryRequestX checks no handlers, so a retried call that fails again becomes
                    // a plain Fail and is never retried a second time.
                    HandleType.RETRY -> retryRequestX<T, F>()
                    HandleType.NORMAL -> DoubleResult.Fail(throwable.code, throwable.message, throwable.data as? F)
                    else -> DoubleResult.Fail(throwable.code, throwable.message, throwable.data as? F)
                }
            } ?: DoubleResult.Fail(throwable.code, throwable.message, throwable.data as? F)
        }
    } catch (throwable: IOException) {
        // HTTP异常
        DoubleResult.Error(throwable)
    } catch (throwable: Throwable) {
        DoubleResult.Error(throwable)
    }
}

suspend inline fun <T, reified F> Call<ResponseData<T>>.retryRequestX(): DoubleResult<T, F?> {
    return try {
        // Retrofit does not allow a Call to be executed twice, so the retry runs on a clone of the
        // original request.
        clone().awaitX().let { responseData ->
            DoubleResult.Success(responseData.code, responseData.message, responseData.data)
        }
    } catch (throwable: FlashErrorResponseX) {
        DoubleResult.Fail(throwable.code, throwable.message, throwable.data as? F)
    } catch (throwable: IOException) {
        DoubleResult.Error(throwable)
    } catch (throwable: Throwable) {
        DoubleResult.Error(throwable)
    }
}

@Deprecated(message = "use singleResult() or doubleResult() instead")
suspend inline fun <reified T, reified F> Call<T>.awaitFlashResponse(): Result<T, ResponseData<F>?> {
    return try {
        Result.Success(
            await()
        )
    } catch (throwable: FlashErrorResponse) {
        val netHandlers: List<SpecifiedNetHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        if (netHandlers.isEmpty()) {
            Result.Fail(throwable.data as? ResponseData<F>)
        } else {
            val responseData: ResponseData<F>? = throwable.data as? ResponseData<F>
            val code: Int? = responseData?.code
            // When the error body has no code, no handler can match, and control drops to the
            // plain Fail at the end.
            code?.also { errorCode ->
                // 当前code码正好存在于接口定义的可处理的异常内
                netHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == errorCode
                }?.let {
                    // responseData is non-null here because code was read from it.
                    when (it.handle(errorCode, responseData!!.message, responseData.data, request())) {
                        HandleType.INTERCEPT -> {
                            // This return, like the one for RETRY, leaves awaitFlashResponse
                            // itself, which works because also, firstOrNull and let are inline.
                            return Result.Fail(throwable.data as ResponseData<F>?, true)
                        }
                        HandleType.RETRY -> {
                            return try {
                                clone().await().run { Result.Success(this) }
                            } catch (rethrowable: FlashErrorResponse) {
                                Result.Fail(rethrowable.data as ResponseData<F>?)
                            } catch (rethrowable: IOException) {
                                Result.Error(rethrowable)
                            } catch (rethrowable: Throwable) {
                                Result.Error(rethrowable)
                            }
                        }
                        else -> {}
                    }
                }
            }
            // Reached for NORMAL, for any other verdict, or when no NET handler matches the code.
            Result.Fail(throwable.data as? ResponseData<F>)
        }
    } catch (throwable: IOException) {
        // HTTP异常
        Result.Error(throwable)
    } catch (throwable: Throwable) {
        Result.Error(throwable)
    }
}

@Deprecated(message = "use retryRequestX() instead")
suspend inline fun <reified T, reified F> Call<T>.retryRequest(): Result<T, ResponseData<F>?> {
    return try {
        // Like retryRequestX but on the older Result type: a clone is executed once with no
        // handler lookup.
        clone().await().run { Result.Success(this) }
    } catch (throwable: FlashErrorResponse) {
        Result.Fail(throwable.data as ResponseData<F>?)
    } catch (throwable: IOException) {
        Result.Error(throwable)
    } catch (throwable: Throwable) {
        Result.Error(throwable)
    }
}
