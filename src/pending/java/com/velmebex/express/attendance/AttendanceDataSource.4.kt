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
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.msg.data.RemittanceRes

import kotlinx.coroutines.suspendCancellableCoroutine

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class AttendanceDataSource {
    /**
     * 汇款请求：业务码为 1 时成功，其余情况弹出提示
     */
    suspend fun remittance(body: RemittanceBody): SingleResult<RemittanceRes> {
        val rsp = mService.remittance(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return when (
            val result = try {
                val res = suspendCancellableCoroutine<ResponseData<RemittanceRes>> { continuation ->
                    rsp.enqueue(AttendanceDataSourceRemittanceInlinedSingleResultClosure(continuation))
                }
                val code = res.code
                val msg = res.message
                val data = res.data
                // 命中业务码处理器时先交给处理器，结果仍按原响应返回
                if (!handlers.isNullOrEmpty()) {
                    handlers.firstOrNull {
                        CodeType.BIZ == it.codeType && code == it.handleCode
                    }?.handle(code, msg, data, rsp.request())
                }
                DoubleResult.Success(res.code, res.message, res.data)
            } catch (x: FlashErrorResponseX) {
                handlers.firstOrNull {
                    CodeType.NET == it.codeType && x.code == it.handleCode
                }
                // todo 可以通过具体错误码进一步细化处理
                    ?.handle(x.code, x.message, x.data, rsp.request())?.run {
                        when (this) {
                            HandleType.RETRY -> {
                                try {
                                    val retry = rsp.clone()
                                    suspendCancellableCoroutine<ResponseData<RemittanceRes>> { continuation ->
                                        retry.enqueue(AttendanceDataSourceRemittanceInlinedSingleResultClosure2(continuation))
                                    }.run {
                                        DoubleResult.Success(code, message, data)
                                    }
                                } catch (e: FlashErrorResponseX) {
                                    DoubleResult.Fail(e.code, e.message, e.data)
                                } catch (e: IOException) {
                                    DoubleResult.Error(e)
                                } catch (e: Throwable) {
                                    DoubleResult.Error(e)
                                }
                            }
                            HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data).apply {
                                intercepted = true
                            }
                            else -> DoubleResult.Fail(x.code, x.message, x.data)
                        }
                    }
                    ?: DoubleResult.Fail(x.code, x.message, x.data)
            } catch (x: IOException) {
                DoubleResult.Error(x)
            } catch (x: Throwable) {
                DoubleResult.Error(x)
            }
        ) {
            is DoubleResult.Success -> {
                if (1 == result.code) {
                    SingleResult.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    SingleResult.Fail(result.code, result.message, result.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!result.intercepted) Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                SingleResult.Fail(result.code,  result.message,null)
            }
            is DoubleResult.Error -> {
                // 常见网络错误
                when(result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException ->  Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    is CancellationException -> {
                        Log.e("jobcancel", "${rsp.request().url} ${result.exception.message}")
                    }
                    else -> result.exception.message?.run {
                        Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                    }
                }
                SingleResult.Error(result.exception)
            }
        }
    }
}
