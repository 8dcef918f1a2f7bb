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
import com.velmebex.express.attendance.data.ImageVerifyBody
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class AttendanceDataSource {

    // Sends the image verify request, runs the matching code handler for the response,
    // and turns the outcome into a SingleResult, showing toasts and logs where enabled.
    suspend fun imageVerify(body: ImageVerifyBody): SingleResult<Any> {
        // Response code that counts as success; fail and error toasts are off for this call.
        val successCode = 1
        val showFailToast = false
        val showErrorToast = false
        val call = mService.imageVerify(body)
        val configHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val response = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(AttendanceDataSourceImageVerifyInlinedSingleResultClosure(continuation))
            }
            configHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                ?.handle(response.code, response.message, response.data, call.request())
            DoubleResult.Success(response.code, response.message, response.data)
        } catch (fex: FlashErrorResponseX) {
            val handler =
                configHandlers.find { it.codeType == CodeType.NET && it.handleCode == fex.code }
                    ?: return DoubleResult.Fail(fex.code, fex.message, fex.data).let {
                        if (showFailToast && !it.intercepted) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                fex.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        SingleResult.Fail(fex.code, it.message, null)
                    }
            when (handler.handle(
                fex.code,
                fex.message,
                fex.data,
                call.request()
            )) {
                HandleType.NOT_HANDLED -> DoubleResult.Fail(fex.code, fex.message, fex.data)
                HandleType.HANDLED -> DoubleResult.Fail(fex.code, fex.message, fex.data).apply {
                    intercepted = true
                }
                HandleType.RETRY -> {
                    try {
                        val clone = call.clone()
                        val retry = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            clone.enqueue(AttendanceDataSourceImageVerifyInlinedSingleResultClosure2(continuation))
                        }
                        DoubleResult.Success(retry.code, retry.message, retry.data)
                    } catch (retryFex: FlashErrorResponseX) {
                        DoubleResult.Fail(retryFex.code, retryFex.message, retryFex.data)
                    } catch (io: IOException) {
                        DoubleResult.Error(io)
                    } catch (t: Throwable) {
                        DoubleResult.Error(t)
                    }
                }
                else -> DoubleResult.Fail(fex.code, fex.message, fex.data)
            }
        } catch (io: IOException) {
            DoubleResult.Error(io)
        } catch (t: Throwable) {
            DoubleResult.Error(t)
        }
        result.let { _result ->
            return when (_result) {
                is DoubleResult.Success -> {
                    if (_result.code == successCode) {
                        SingleResult.Success(_result.code, _result.message, _result.data)
                    } else {
                        if (showFailToast) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                _result.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        SingleResult.Fail(_result.code, _result.message, _result.data)
                    }
                }
                is DoubleResult.Fail -> {
                    if (showFailToast && !_result.intercepted) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            _result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    SingleResult.Fail(_result.code, _result.message, null)
                }
                is DoubleResult.Error -> {
                    if (showErrorToast) {
                        when (val t = _result.exception) {
                            is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                                ExpressApplication.instance().applicationContext.apply {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.network_is_unreachable, 1),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                            is CancellationException -> {
                                Log.e("jobcancel", "${call.request().url} ${t.message}")
                            }
                            else -> {
                                t.message?.let {
                                    Toast.makeText(
                                        ExpressApplication.instance().applicationContext,
                                        it,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                    SingleResult.Error(_result.exception)
                }
            }
        }
    }

}
