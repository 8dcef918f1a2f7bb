package com.velmebex.express.scanlogin.data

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

    private val mService: ScanLoginService by lazy(ScanLoginDataSourceMServiceClosure2)

    /**
     * 扫码登录
     * */
    suspend fun qrLogin(body: NewScanLoginCheckBody): SingleResult<Any> {
        val call = mService.qrLogin(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val dos = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(ScanLoginDataSourceQrLoginInlinedSingleResultDefaultClosure(continuation))
            }
            // 业务码交给指定处理器处理，处理结果不影响返回值
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                DoubleResult.Fail(x.code, x.message, x.data as? Any)
            } else {
                // 网络错误码交给指定处理器处理，RETRY 时重新请求
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                if (handler == null) {
                    DoubleResult.Fail(x.code, x.message, x.data as? Any)
                } else {
                    when (handler.handle(x.code, x.message, x.data, call.request())) {
                        HandleType.RETRY -> try {
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(ScanLoginDataSourceQrLoginInlinedSingleResultDefaultClosure2(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryX: FlashErrorResponseX) {
                            DoubleResult.Fail(retryX.code, retryX.message, retryX.data as? Any)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data as? Any).apply {
                            intercepted = true
                        }
                        else -> DoubleResult.Fail(x.code, x.message, x.data as? Any)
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
        return when (dos) {
            is DoubleResult.Success -> {
                if (dos.code == 1) {
                    SingleResult.Success(dos.code, dos.message, dos.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        dos.message,
                        Toast.LENGTH_LONG
                    ).show()
                    SingleResult.Fail(dos.code, dos.message, dos.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!dos.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        dos.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                SingleResult.Fail(dos.code, dos.message, null) as SingleResult<Any>
            }
            is DoubleResult.Error -> {
                when (dos.exception) {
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
                        Log.e("jobcancel", "${call.request().url} ${dos.exception.message}")
                    }
                    else -> {
                        dos.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                SingleResult.Error(dos.exception)
            }
        }
    }

    /**
     * 检查扫码登录
     * */
    suspend fun checkQrLogin(body: ScanLoginCheckBody): SingleResult<ScanLoginCheck> {
        val call = mService.checkQrLogin(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val dos = try {
            val data = suspendCancellableCoroutine<ResponseData<ScanLoginCheck>> { continuation ->
                call.enqueue(ScanLoginDataSourceCheckQrLoginInlinedSingleResultDefaultClosure(continuation))
            }
            // 业务码交给指定处理器处理，处理结果不影响返回值
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                DoubleResult.Fail(x.code, x.message, x.data as? ScanLoginCheck)
            } else {
                // 网络错误码交给指定处理器处理，RETRY 时重新请求
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                if (handler == null) {
                    DoubleResult.Fail(x.code, x.message, x.data as? ScanLoginCheck)
                } else {
                    when (handler.handle(x.code, x.message, x.data, call.request())) {
                        HandleType.RETRY -> try {
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<ScanLoginCheck>> { continuation ->
                                retryCall.enqueue(ScanLoginDataSourceCheckQrLoginInlinedSingleResultDefaultClosure2(continuation))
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
        return when (dos) {
            is DoubleResult.Success -> {
                if (dos.code == 1) {
                    SingleResult.Success(dos.code, dos.message, dos.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        dos.message,
                        Toast.LENGTH_LONG
                    ).show()
                    SingleResult.Fail(dos.code, dos.message, dos.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!dos.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        dos.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                SingleResult.Fail(dos.code, dos.message, null) as SingleResult<ScanLoginCheck>
            }
            is DoubleResult.Error -> {
                when (dos.exception) {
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
                        Log.e("jobcancel", "${call.request().url} ${dos.exception.message}")
                    }
                    else -> {
                        dos.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                SingleResult.Error(dos.exception)
            }
        }
    }

    /**
     * 取消扫码登录
     * */
    suspend fun cancelQrLogin(body: ScanLoginCheckBody): SingleResult<Any> {
        val call = mService.cancelQrLogin(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val dos = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(ScanLoginDataSourceCancelQrLoginInlinedSingleResultDefaultClosure(continuation))
            }
            // 业务码交给指定处理器处理，处理结果不影响返回值
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                DoubleResult.Fail(x.code, x.message, x.data as? Any)
            } else {
                // 网络错误码交给指定处理器处理，RETRY 时重新请求
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                if (handler == null) {
                    DoubleResult.Fail(x.code, x.message, x.data as? Any)
                } else {
                    when (handler.handle(x.code, x.message, x.data, call.request())) {
                        HandleType.RETRY -> try {
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(ScanLoginDataSourceCancelQrLoginInlinedSingleResultDefaultClosure2(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryX: FlashErrorResponseX) {
                            DoubleResult.Fail(retryX.code, retryX.message, retryX.data as? Any)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data as? Any).apply {
                            intercepted = true
                        }
                        else -> DoubleResult.Fail(x.code, x.message, x.data as? Any)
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
        return when (dos) {
            is DoubleResult.Success -> {
                if (dos.code == 1) {
                    SingleResult.Success(dos.code, dos.message, dos.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        dos.message,
                        Toast.LENGTH_LONG
                    ).show()
                    SingleResult.Fail(dos.code, dos.message, dos.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!dos.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        dos.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                SingleResult.Fail(dos.code, dos.message, null) as SingleResult<Any>
            }
            is DoubleResult.Error -> {
                when (dos.exception) {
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
                        Log.e("jobcancel", "${call.request().url} ${dos.exception.message}")
                    }
                    else -> {
                        dos.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                SingleResult.Error(dos.exception)
            }
        }
    }
}
