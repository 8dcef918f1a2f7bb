package com.velmebex.express.attendance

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
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.msg.data.ClockOutCheckBean

import kotlinx.coroutines.suspendCancellableCoroutine

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class AttendanceDataSource {


    /**
     * Sends the clock-out check request, maps the response or failure to a DoubleResult,
     * runs any matching specified code handler and shows a toast for failures.
     */
    suspend fun clockOutCheck(is_skip: Int): DoubleResult<ClockOutCheckBean, Any?> {
        var showErrorToast = true
        var showFailToast = true
        val req = getMService().clockOutCheck(is_skip)
        val call = req
        val handleCode = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return try {
            val d = suspendCancellableCoroutine<ResponseData<ClockOutCheckBean>> { continuation ->
                req.enqueue(AttendanceDataSourceClockOutCheckInlinedDoubleResultClosure(continuation))
            }
            val codeHandler = handleCode?.firstOrNull {
                it.codeType == CodeType.BIZ && d.code == it.handleCode
            }
            if (codeHandler == null) {
                DoubleResult.Success(d.code, d.message, d.data)
            } else {
                // The handler only gets notified here; its result does not change the outcome.
                codeHandler.handle(d.code, d.message, d.data, call.request())
                DoubleResult.Success(d.code, d.message, d.data)
            }
        } catch (e: FlashErrorResponseX) {
            if (handleCode.isNullOrEmpty()) {
                DoubleResult.Fail(e.code, e.message, e.data)
            } else {
                val codeHandler = handleCode.firstOrNull {
                    it.codeType == CodeType.NET && e.code == it.handleCode
                }
                if (codeHandler == null) {
                    DoubleResult.Fail(e.code, e.message, e.data)
                } else {
                    when (codeHandler.handle(e.code, e.message, e.data, call.request())) {
                        HandleType.RETRY -> {
                            try {
                                val newCall = call.clone()
                                val data = suspendCancellableCoroutine<ResponseData<ClockOutCheckBean>> { continuation ->
                                    newCall.enqueue(AttendanceDataSourceClockOutCheckInlinedDoubleResultClosure2(continuation))
                                }
                                DoubleResult.Success(data.code, data.message, data.data)
                            } catch (retryError: FlashErrorResponseX) {
                                DoubleResult.Fail(retryError.code, retryError.message, retryError.data)
                            } catch (retryError: IOException) {
                                DoubleResult.Error(retryError)
                            } catch (retryError: Throwable) {
                                DoubleResult.Error(retryError)
                            }
                        }
                        HandleType.INTERCEPT -> DoubleResult.Fail(e.code, e.message, e.data).apply {
                            isIntercepted = true
                        }
                        else -> DoubleResult.Fail(e.code, e.message, e.data)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }.apply {
            when (this) {
                is DoubleResult.Success -> {
                }
                is DoubleResult.Fail -> if (showFailToast) Toast.makeText(ExpressApplication.instance().applicationContext,
                    message, Toast.LENGTH_LONG)
                    .show()
                is DoubleResult.Error -> when (val e = exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException ->
                        if (showErrorToast) {
                            ExpressApplication.instance().applicationContext.run {
                                Toast.makeText(this, getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG)
                                        .show()
                            }
                        }
                    is CancellationException -> if (showErrorToast)
                        Log.e("jobcancel", "${req.request().url} ${e.message}")
                    else -> if (showErrorToast) e.message.apply {
                        this?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG)
                                    .show()
                        }
                    }
                }
            }
        }
    }
}
