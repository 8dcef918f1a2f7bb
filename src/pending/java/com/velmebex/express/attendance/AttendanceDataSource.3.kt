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
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.attendance.data.AttendanceBody
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class AttendanceDataSource {

    // Sends an attendance request, routes the response through the configured
    // code handlers and turns the outcome into a SingleResult.
    suspend fun attendanceCreate(body: AttendanceBody): SingleResult<Any> {
        val call = mService.attendance(body)
        val specifiedCodeHandlers: MutableList<SpecifiedNetHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val response = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(AttendanceDataSourceAttendanceCreateInlinedSingleResultClosure(continuation))
            }
            val handler = specifiedCodeHandlers.firstOrNull {
                it.codeType==CodeType.BIZ && it.handleCode==data.code
            }
            when (handler) {
                null -> DoubleResult.Success(data.code,data.message,data.data)
                else -> {
                    // The handler is only notified; the response still counts as a success
                    handler.handle(data.code,data.message,data.data,call.request())
                    DoubleResult.Success(data.code,data.message,data.data)
                }
            }
        }catch (t: FlashErrorResponseX){
            val handler = specifiedCodeHandlers.firstOrNull {
                it.codeType==CodeType.NET && it.handleCode==t.code
            }
            when (handler) {
                null -> DoubleResult.Fail(t.code,t.message,t.data)
                else -> when(handler.handle(t.code,t.message,t.data,call.request())){
                    HandleType.RETRY -> {
                        try {
                            val retryCall = call.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(AttendanceDataSourceAttendanceCreateInlinedSingleResultClosure2(continuation))
                            }
                            DoubleResult.Success(retryData.code,retryData.message,retryData.data)
                        }catch (retryError: FlashErrorResponseX){
                            DoubleResult.Fail(retryError.code,retryError.message,retryError.data)
                        }catch (e: IOException){
                            DoubleResult.Error(e)
                        }catch (e: Throwable){
                            DoubleResult.Error(e)
                        }
                    }
                    HandleType.INTERCEPT -> DoubleResult.Fail(t.code,t.message,t.data).apply { intercepted = true }
                    else -> DoubleResult.Fail(t.code,t.message,t.data)
                }
            }
        }catch (e: IOException){
            DoubleResult.Error(e)
        }catch (e: Throwable){
            DoubleResult.Error(e)
        }
        return when(response) {
            is DoubleResult.Success -> when(response.code){
                1 -> SingleResult.Success(response.code,response.message,response.data)
                else->{
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message,Toast.LENGTH_LONG).show()
                    SingleResult.Fail(response.code,response.message,response.data)
            }}
            is DoubleResult.Fail -> {
                when (response.intercepted) {
                    false -> Toast.makeText(ExpressApplication.instance().applicationContext, response.message,Toast.LENGTH_LONG).show()
                    else -> {}
                }
                SingleResult.Fail(response.code,response.message,null)
            }
            is DoubleResult.Error -> {
                when (response.exception) {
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
                        Log.e("jobcancel","${call.request().url()} ${response.exception.message}")
                    }
                    else -> response.exception.message?.apply {
                        Toast.makeText(ExpressApplication.instance().applicationContext, this.toString(),Toast.LENGTH_LONG).show()
                    }
                }
                SingleResult.Error(response.exception)
            }
        }
    }

}
