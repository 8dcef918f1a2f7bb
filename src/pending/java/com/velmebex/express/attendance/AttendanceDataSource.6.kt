package com.velmebex.express.attendance

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.attendance.data.LackAttendanceData
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

class AttendanceDataSource {

    private val mService: AttendanceService by lazy(AttendanceDataSourceMServiceClosure2)

    // Sends the malformed-attendance request, lets the configured code handlers react,
    // and maps the outcome to a SingleResult, showing a toast for failures and errors.
    suspend fun malformed(): SingleResult<LackAttendanceData> {
        val call = mService.malformed()
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val responseData = suspendCancellableCoroutine<ResponseData<LackAttendanceData>> { continuation ->
                call.enqueue(AttendanceDataSourceMalformedInlinedSingleResultClosure(continuation))
            }
            val specifyHandler =
                if (handlers.isNullOrEmpty()) {
                    null
                } else {
                    handlers.firstOrNull { handler ->
                        handler.codeType == CodeType.BIZ && handler.handleCode == responseData.code
                    }
                }
            // The handler is notified, but the response itself is still reported as received.
            specifyHandler?.handle(
                responseData.code,
                responseData.message,
                responseData.data,
                call.request()
            )
            DoubleResult.Success(responseData.code, responseData.message, responseData.data)
        } catch (e: FlashErrorResponseX) {
            val specifyHandler =
                if (handlers.isEmpty()) {
                    null
                } else {
                    handlers.firstOrNull { handler ->
                        handler.codeType == CodeType.NET && handler.handleCode == e.code
                    }
                }
            if (null != specifyHandler) {
                when (specifyHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                )) {
                    HandleType.RETRY -> {
                        try {
                            val responseDataRetry =
                                suspendCancellableCoroutine<ResponseData<LackAttendanceData>> { continuation ->
                                    call.clone().enqueue(
                                        AttendanceDataSourceMalformedInlinedSingleResultClosure2(continuation)
                                    )
                                }
                            DoubleResult.Success(
                                responseDataRetry.code,
                                responseDataRetry.message,
                                responseDataRetry.data
                            )
                        } catch (retryError: FlashErrorResponseX) {
                            DoubleResult.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            DoubleResult.Error(retryError)
                        } catch (retryError: Throwable) {
                            DoubleResult.Error(retryError)
                        }
                    }
                    HandleType.INTERCEPTED -> {
                        DoubleResult.Fail(e.code, e.message, e.data)
                            .also {
                                it.intercepted = true
                            }
                    }
                    else -> {
                        DoubleResult.Fail(e.code, e.message, e.data)
                    }
                }
            } else {
                DoubleResult.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }

        return when (result) {
            is DoubleResult.Error -> {
                when (result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException,
                    -> {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context,
                            context.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url()} ${result.exception.message}")
                    }
                    else -> {
                        result.exception.message?.also {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }
                }
                SingleResult.Error(result.exception)
            }
            is DoubleResult.Fail -> {
                if (!result.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                SingleResult.Fail(result.code, result.message, null)
            }
            is DoubleResult.Success -> {
                if (result.code == 1) SingleResult.Success(
                    result.code,
                    result.message,
                    result.data
                ) else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                    SingleResult.Fail(result.code, result.message, result.data)
                }
            }
        }
    }
}
