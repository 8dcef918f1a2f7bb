/*
 * Wraps three scan-login requests (login, status check and cancel) as suspend functions that
 * return a SingleResult and show toasts to the user as a side effect. Each method creates a call
 * from the shared service and suspends until a method-specific callback resumes it. It then folds
 * the outcome into a DoubleResult: Success for a parsed response, Fail for a FlashErrorResponseX,
 * Error for other throwables. Code handlers from the app config are consulted on the way, and a
 * NET handler may ask for one retry or mark a failure as intercepted. A final step maps
 * DoubleResult to SingleResult and decides which message, if any, to show.
 */
package com.velmebex.express.scanlogin.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.scanlogin.data.model.NewScanLoginCheckBody
import com.velmebex.express.scanlogin.data.model.ScanLoginCheck
import com.velmebex.express.scanlogin.data.model.ScanLoginCheckBody
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 扫码登录接口提供者
 * */
class ScanLoginDataSource @Inject constructor() {

    /**
     * Created from ScanLoginServiceCreator, passed as the lazy initializer, on first access, so
     * the service is built once per data source instance and only when a request is first made.
     */
    private val mService: ScanLoginService by lazy(ScanLoginServiceCreator)

    /**
     * 扫码登录
     * */
    suspend fun qrLogin(body: NewScanLoginCheckBody): SingleResult<Any> {
        // The call object is kept rather than recreated because later steps reuse it: its
        // request() goes to handlers and to the cancellation log, and it is cloned for a retry.
        val call = mService.qrLogin(body)
        // Handlers are read on every invocation, so a config change applies to the next request;
        // an empty list means neither BIZ nor NET handling happens.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val doubleResult = try {
            // Suspends until QrLoginCallback resumes the continuation; outcomes the callback
            // reports as exceptions are thrown from this point and sorted by the catch clauses
            // below.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(QrLoginCallback(continuation))
            }
            // 业务码交给指定处理器处理，处理结果不影响返回值
            if (!handlers.isNullOrEmpty()) {
                // Only the first handler whose type is BIZ and whose handleCode equals the
                // response code runs; with two BIZ handlers for the same code, the later one is
                // ignored. Its return value is discarded, so it cannot turn this response into a
                // failure or a retry.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            // Success here only means a response was parsed; whether its code equals CODE_SUCCESS
            // is decided in the mapping step below.
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            // With no handlers configured, every FlashErrorResponseX becomes a plain Fail, which
            // will be toasted.
            if (handlers.isEmpty()) {
                DoubleResult.Fail(x.code, x.message, x.data)
            } else {
                // 网络错误码交给指定处理器处理，RETRY 时重新请求
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                // Only NET handlers are matched here, again by first match on the error code; a
                // BIZ handler for the same code is not consulted on this path.
                if (handler == null) {
                    DoubleResult.Fail(x.code, x.message, x.data)
                } else {
                    // The returned HandleType picks the outcome: RETRY resends, INTERCEPT keeps
                    // the failure but silences its toast, any other value gives an ordinary Fail.
                    // An exception thrown by handle or clone here is not caught by the sibling
                    // catch clauses below, so it leaves this method.
                    when (handler.handle(x.code, x.message, x.data, call.request())) {
                        HandleType.RETRY -> try {
                            // An already enqueued call cannot be enqueued again, so a fresh copy
                            // of the same request is made.
                            val retryCall = call.clone()
                            // The retry happens at most once: its own FlashErrorResponseX becomes
                            // Fail directly without returning to the handlers, so a handler that
                            // always answers RETRY cannot loop. BIZ handlers are not run on the
                            // retried response.
                            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(QrLoginRetryCallback(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryX: FlashErrorResponseX) {
                            DoubleResult.Fail(retryX.code, retryX.message, retryX.data)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: CancellationException) {
                            // Cancellation during the retry is rethrown so the coroutine stops
                            // instead of the retry being reported as an Error.
                            throw e
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        // The intercepted flag is the only difference from the else branch; the
                        // mapping step checks it to skip the toast.
                        HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data).apply {
                            intercepted = true
                        }
                        else -> DoubleResult.Fail(x.code, x.message, x.data)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled caller's coroutine ends instead of receiving an Error
            // result.
            throw e
        } catch (e: Throwable) {
            // Any other throwable, including one thrown by a BIZ handler inside the try, becomes
            // an Error instead of propagating.
            DoubleResult.Error(e)
        }
        return when (doubleResult) {
            is DoubleResult.Success -> {
                // Example: a parsed response whose code equals CODE_SUCCESS becomes
                // SingleResult.Success; the same response with any other code is toasted and
                // returned as Fail, keeping its data.
                if (doubleResult.code == CODE_SUCCESS) {
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    // The application context is used, so the toast does not depend on any
                    // particular screen; the text is whatever message the response carried.
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike the non-success Success branch, this Fail drops the error data and passes
                // null; the cast fits that null-data Fail to the declared return type.
                SingleResult.Fail(doubleResult.code, doubleResult.message, null) as SingleResult<Any>
            }
            is DoubleResult.Error -> {
                // The exception type chooses the feedback: the listed connectivity failures show
                // the fixed network_is_unreachable string, cancellation is only logged, and
                // anything else toasts its own message.
                when (doubleResult.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException,
                    -> {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        // Logs the request URL and the message under the jobcancel tag instead of
                        // showing anything to the user.
                        Log.e("jobcancel", "${call.request().url} ${doubleResult.exception.message}")
                    }
                    else -> {
                        // An exception with a null message shows no toast but is still returned as
                        // Error below.
                        doubleResult.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // Every Error case hands back the original exception, whichever feedback was
                // shown, so callers can inspect it.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }

    /**
     * 检查扫码登录
     * */
    suspend fun checkQrLogin(body: ScanLoginCheckBody): SingleResult<ScanLoginCheck> {
        // Same steps as qrLogin, but the payload is typed ScanLoginCheck, so error data has to be
        // narrowed before it fits DoubleResult.Fail.
        val call = mService.checkQrLogin(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val doubleResult = try {
            // CheckQrLoginCallback resumes the continuation with a response whose data is already
            // typed as ScanLoginCheck.
            val data = suspendCancellableCoroutine<ResponseData<ScanLoginCheck>> { continuation ->
                call.enqueue(CheckQrLoginCallback(continuation))
            }
            // 业务码交给指定处理器处理，处理结果不影响返回值
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                // as? yields null instead of throwing ClassCastException when the error data has
                // another type, so such a failure still becomes a Fail.
                DoubleResult.Fail(x.code, x.message, x.data as? ScanLoginCheck)
            } else {
                // 网络错误码交给指定处理器处理，RETRY 时重新请求
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                if (handler == null) {
                    DoubleResult.Fail(x.code, x.message, x.data as? ScanLoginCheck)
                } else {
                    when (handler.handle(x.code, x.message, x.data, call.request())) {
                        // Mirrors the qrLogin retry: one cloned request through
                        // CheckQrLoginRetryCallback, whose outcome is final.
                        HandleType.RETRY -> try {
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<ScanLoginCheck>> { continuation ->
                                retryCall.enqueue(CheckQrLoginRetryCallback(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryX: FlashErrorResponseX) {
                            DoubleResult.Fail(retryX.code, retryX.message, retryX.data as? ScanLoginCheck)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        // As in qrLogin, only the intercepted flag separates this from the default
                        // Fail below.
                        HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data as? ScanLoginCheck).apply {
                            intercepted = true
                        }
                        else -> DoubleResult.Fail(x.code, x.message, x.data as? ScanLoginCheck)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }
        return when (doubleResult) {
            is DoubleResult.Success -> {
                if (doubleResult.code == CODE_SUCCESS) {
                    // Only this branch delivers the parsed ScanLoginCheck to the caller as a
                    // success.
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // A non-success business code still carries the parsed ScanLoginCheck in Fail,
                    // whereas the DoubleResult.Fail branch below never passes data on.
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Even data recovered by the as? casts above is discarded here and replaced by
                // null.
                SingleResult.Fail(doubleResult.code, doubleResult.message, null) as SingleResult<ScanLoginCheck>
            }
            is DoubleResult.Error -> {
                when (doubleResult.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException,
                    -> {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        // The cancelled request is identified only by its URL in the log; the user
                        // sees nothing.
                        Log.e("jobcancel", "${call.request().url} ${doubleResult.exception.message}")
                    }
                    else -> {
                        doubleResult.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                SingleResult.Error(doubleResult.exception)
            }
        }
    }

    /**
     * 取消扫码登录
     * */
    suspend fun cancelQrLogin(body: ScanLoginCheckBody): SingleResult<Any> {
        // Mirrors qrLogin with an untyped payload; only the service call and the
        // CancelQrLoginCallback and CancelQrLoginRetryCallback classes differ.
        val call = mService.cancelQrLogin(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val doubleResult = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(CancelQrLoginCallback(continuation))
            }
            // 业务码交给指定处理器处理，处理结果不影响返回值
            if (!handlers.isNullOrEmpty()) {
                // A BIZ handler that throws is inside the try, so its exception becomes an Error
                // result, or is rethrown if it is a cancellation, even though the response itself
                // arrived.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                DoubleResult.Fail(x.code, x.message, x.data)
            } else {
                // 网络错误码交给指定处理器处理，RETRY 时重新请求
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                if (handler == null) {
                    DoubleResult.Fail(x.code, x.message, x.data)
                } else {
                    when (handler.handle(x.code, x.message, x.data, call.request())) {
                        HandleType.RETRY -> try {
                            // The clone copies the original cancel request, so the retry sends the
                            // same body again.
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(CancelQrLoginRetryCallback(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryX: FlashErrorResponseX) {
                            DoubleResult.Fail(retryX.code, retryX.message, retryX.data)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        // An intercepted cancel failure returns Fail without any toast; the
                        // handler is left to give feedback if any is needed.
                        HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data).apply {
                            intercepted = true
                        }
                        else -> DoubleResult.Fail(x.code, x.message, x.data)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }
        return when (doubleResult) {
            is DoubleResult.Success -> {
                // Example: a cancel response with code equal to CODE_SUCCESS returns Success; any
                // other code shows its message and returns Fail with the response data.
                if (doubleResult.code == CODE_SUCCESS) {
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Error data from a FlashErrorResponseX never reaches callers of cancelQrLogin;
                // Fail always carries null here.
                SingleResult.Fail(doubleResult.code, doubleResult.message, null) as SingleResult<Any>
            }
            is DoubleResult.Error -> {
                when (doubleResult.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException,
                    -> {
                        // Connectivity failures show the same fixed string as in the other two
                        // methods rather than the exception's own message.
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${doubleResult.exception.message}")
                    }
                    else -> {
                        doubleResult.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // As in the other methods, the caller receives Error even when the only feedback
                // was a log line.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }
}
