package com.velmebex.express.attendance

import android.content.Context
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
import com.velmebex.express.attendance.data.UploadBody

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import kotlinx.coroutines.suspendCancellableCoroutine

class AttendanceDataSource @Inject constructor() {

    private val mService: AttendanceService by lazy(AttendanceDataSourceMServiceClosure2)

    suspend fun uploadPhoto(fileName: String): SingleResult<UploadBody> {
        val call = mService.uploadPhoto(fileName)
        val codeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val doubleResult = try {
            val data = suspendCancellableCoroutine<ResponseData<UploadBody>> { continuation ->
                call.enqueue(AttendanceDataSourceUploadPhotoInlinedSingleResultClosure(continuation))
            }
            val responseCodeHandler = codeHandler.find { handler ->
                handler.codeType == CodeType.BIZ && handler.handleCode == data.code
            }
            if (responseCodeHandler == null) {
                DoubleResult.Success(
                    code = data.code,
                    message = data.message,
                    data = data.data
                )
            } else {
                // The handler is notified, but the original response is returned regardless of its verdict
                responseCodeHandler.handle(
                    data.code,
                    data.message,
                    data.data,
                    call.request()
                )
                DoubleResult.Success(
                    code = data.code,
                    message = data.message,
                    data = data.data
                )
            }
        } catch (e: FlashErrorResponseX) {
            val num = e.code
            val str = e.data
            val netFailCodeHandler = codeHandler.find { handler ->
                handler.codeType == CodeType.NET && handler.handleCode == e.code
            }
            if (netFailCodeHandler == null) {
                DoubleResult.Fail(
                    code = num,
                    message = e.message,
                    data = str
                )
            } else {
                when (netFailCodeHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                )) {
                    HandleType.RETRY -> {
                        try {
                            val retryCall = call.clone()
                            val dataNew = suspendCancellableCoroutine<ResponseData<UploadBody>> { continuation ->
                                retryCall.enqueue(AttendanceDataSourceUploadPhotoInlinedSingleResultClosure2(continuation))
                            }
                            DoubleResult.Success(
                                code = dataNew.code,
                                data = dataNew.data,
                                message = dataNew.message
                            )
                        } catch (retryError: FlashErrorResponseX) {
                            DoubleResult.Fail(
                                code = retryError.code,
                                message = retryError.message,
                                data = retryError.data
                            )
                        } catch (retryError: IOException) {
                            DoubleResult.Error(retryError)
                        } catch (retryError: Throwable) {
                            DoubleResult.Error(retryError)
                        }
                    }

                    HandleType.INTERCEPT -> {
                        DoubleResult.Fail(
                            code = num,
                            message = e.message,
                            data = str
                        ).apply { intercepted = true }
                    }

                    else -> {
                        DoubleResult.Fail(
                            code = num,
                            message = e.message,
                            data = str
                        )
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }

        return when (doubleResult) {
            is DoubleResult.Success -> {
                if (doubleResult.code == 1) {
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
                SingleResult.Fail(doubleResult.code, doubleResult.message, null)
            }
            is DoubleResult.Error -> {
                val error = doubleResult.exception
                when (error) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        val context: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context,
                            context.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${error.message}")
                    }
                    else -> {
                        error.message?.let {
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

}
