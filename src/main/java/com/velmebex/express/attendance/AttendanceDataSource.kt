/*
 * Turns calls on a lazily built AttendanceService into suspend functions that return SingleResult
 * or DoubleResult values. Most methods follow one pipeline: enqueue the call and suspend on a
 * cancellable coroutine, find the first configured code handler whose code type and code match,
 * and build a DoubleResult. A business-code (BIZ) handler is only notified. A network-code (NET)
 * handler's HandleType can start one retry on a cloned call, mark the failure as intercepted, or
 * leave it as a plain failure. The DoubleResult is then mapped to a SingleResult, with business
 * code 1 as the only success, and toasts or a log line report the other outcomes.
 */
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
import com.velmebex.core.net.SpecifiedNetHandler
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.core.netx.extensions.singleResult
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.express.attendance.data.ImageVerifyBody
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.attendance.data.UploadBody
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.msg.data.ClockOutCheckBean
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.msg.data.RemittanceRes

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Has no constructor arguments, so injection only supplies the instance; the one piece of state is
 * the lazily created service shared by every method below.
 */
class AttendanceDataSource @Inject constructor() {

    /**
     * Built on first access by AttendanceServiceCreator, passed as the lazy initializer, and then
     * reused by every request from this instance; the default lazy mode synchronizes that first
     * creation.
     */
    private val mService: AttendanceService by lazy(AttendanceServiceCreator)

    /**
     * Uploads the named file. A BIZ handler matching the response code is notified, and a NET
     * handler matching a FlashErrorResponseX code may retry once or intercept. Business code 1
     * becomes SingleResult.Success; anything else becomes Fail or Error after a toast or log line.
     */
    suspend fun uploadPhoto(fileName: String): SingleResult<UploadBody?> {
        val call = mService.uploadPhoto(fileName)
        // The same handler list serves both lookups below: BIZ entries are matched against a
        // received response code, NET entries against the code carried by a FlashErrorResponseX.
        val codeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val doubleResult = try {
            // Suspends until UploadPhotoCallback, which is given the continuation, resumes it. A
            // FlashErrorResponseX or other exception that resumption delivers is thrown here and
            // picked up by the catch blocks.
            val data = suspendCancellableCoroutine<ResponseData<UploadBody>> { continuation ->
                call.enqueue(UploadPhotoCallback(continuation))
            }
            // find returns the first matching handler, so if two handlers share a code type and
            // code, only the earlier one in the configured list is ever called.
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
            // Only a failure that arrives as FlashErrorResponseX reaches the NET handlers; an
            // IOException or other Throwable skips them and becomes DoubleResult.Error directly.
            val netFailCodeHandler = codeHandler.find { handler ->
                handler.codeType == CodeType.NET && handler.handleCode == e.code
            }
            if (netFailCodeHandler == null) {
                DoubleResult.Fail(
                    code = e.code,
                    message = e.message,
                    data = e.data
                )
            } else {
                // The HandleType the handler returns picks the branch: RETRY sends the request
                // again, INTERCEPT flags the failure so the final mapping shows no toast, and any
                // other value gives a plain Fail.
                when (netFailCodeHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                )) {
                    HandleType.RETRY -> {
                        try {
                            // The retry enqueues a clone rather than the original call, which has
                            // already been used. It happens at most once, and its outcome is not
                            // passed back to the handlers, so a second failure ends as Fail or
                            // Error.
                            val retryCall = call.clone()
                            val dataNew = suspendCancellableCoroutine<ResponseData<UploadBody>> { continuation ->
                                retryCall.enqueue(UploadPhotoRetryCallback(continuation))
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
                            // An IOException and any other Throwable from the retry both become
                            // DoubleResult.Error, matching the outer catch blocks.
                            DoubleResult.Error(retryError)
                        } catch (retryError: Throwable) {
                            DoubleResult.Error(retryError)
                        }
                    }

                    // Fail from the apply block carries intercepted = true; the mapping below
                    // reads that flag to skip the toast, because the handler is taken to have
                    // reported the failure itself.
                    HandleType.INTERCEPT -> {
                        DoubleResult.Fail(
                            code = e.code,
                            message = e.message,
                            data = e.data
                        ).apply { intercepted = true }
                    }

                    else -> {
                        DoubleResult.Fail(
                            code = e.code,
                            message = e.message,
                            data = e.data
                        )
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }

        // Only a Success whose code is 1 becomes SingleResult.Success. Example: a response with
        // code 0 and message "x" reaches Success here, shows "x" in a toast and comes back as
        // SingleResult.Fail(0, "x", data).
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
                // An intercepted failure is returned without a toast; the message still travels in
                // the SingleResult.Fail.
                if (!doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike the non-1 Success case above, which keeps the response data, a transport
                // failure always returns null data, whatever the exception carried.
                SingleResult.Fail(doubleResult.code, doubleResult.message, null)
            }
            is DoubleResult.Error -> {
                val error = doubleResult.exception
                // These connection-level exception types share one generic string resource instead
                // of the exception's own message.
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
                        // Kotlin's coroutine CancellationException is this same JVM class, so a
                        // cancelled caller lands here: it is only logged, with the request URL,
                        // and no toast appears for a screen that is going away.
                        Log.e("jobcancel", "${call.request().url} ${error.message}")
                    }
                    else -> {
                        // An exception with a null message gives no toast at all, yet it is still
                        // returned as SingleResult.Error below.
                        error.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // Every Error outcome is returned with the original exception, whichever toast or
                // log line it produced.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }

    // Sends the image verify request, runs the matching code handler for the response,
    // and turns the outcome into a SingleResult, showing toasts and logs where enabled.
    suspend fun imageVerify(body: ImageVerifyBody): SingleResult<Any?> {
        // Response code that counts as success; fail and error toasts are off for this call.
        val successCode = 1
        // Both flags are constants set to false. With them, no toast appears on any path, and the
        // Error branch does not even write the cancellation log line.
        val showFailToast = false
        val showErrorToast = false
        val call = mService.imageVerify(body)
        val configHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The pipeline matches uploadPhoto: the BIZ handler's result is ignored, and the response
        // becomes DoubleResult.Success whatever its code.
        val result = try {
            val response = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                call.enqueue(ImageVerifyCallback(continuation))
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
                        // A freshly built Fail is never intercepted, so this guard rests only on
                        // showFailToast; it.message is the same text as fex.message.
                        SingleResult.Fail(fex.code, it.message, null)
                    }
            when (handler.handle(
                fex.code,
                fex.message,
                fex.data,
                call.request()
            )) {
                // NORMAL and the else branch both give a plain Fail; only INTERCEPT sets the flag
                // that mutes the toast.
                HandleType.NORMAL -> DoubleResult.Fail(fex.code, fex.message, fex.data)
                HandleType.INTERCEPT -> DoubleResult.Fail(fex.code, fex.message, fex.data).apply {
                    intercepted = true
                }
                // Retries once on a clone with ImageVerifyRetryCallback; the retry result goes
                // straight to the mapping below and is not checked by any handler.
                HandleType.RETRY -> {
                    try {
                        val clone = call.clone()
                        val retry = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                            clone.enqueue(ImageVerifyRetryCallback(continuation))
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
        // Same mapping as the other methods, with successCode standing in for the literal 1: code
        // 1 is Success, any other code is Fail with data kept, a transport failure is Fail with
        // null data.
        result.let { _result ->
            return when (_result) {
                is DoubleResult.Success -> {
                    if (_result.code == successCode) {
                        SingleResult.Success(_result.code, _result.message, _result.data)
                    } else {
                        // With showFailToast false, a non-success code returns quietly, and the
                        // caller gets the message in the Fail.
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
                    // The whole exception classification, including the cancellation log, sits
                    // inside this flag, so with it false the exception is only returned.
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
                    // The exception is returned as is, whether or not the flag let anything be
                    // shown.
                    SingleResult.Error(_result.exception)
                }
            }
        }
    }

    // Sends an attendance request, routes the response through the configured
    // code handlers and turns the outcome into a SingleResult.
    suspend fun attendanceCreate(body: AttendanceBody): SingleResult<Any?> {
        // Builds the call once; the same call is used for the first attempt, for the URL in the
        // cancellation log and as the source of the retry clone.
        val call = mService.attendance(body)
        val specifiedCodeHandlers: List<SpecifiedNetHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Resolves to the same DoubleResult shape as the other methods, so the when below has
        // exactly three cases to map.
        val response = try {
            val data = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                call.enqueue(AttendanceCreateCallback(continuation))
            }
            // firstOrNull picks the earliest BIZ handler for this code; with no handler, or with
            // one, the result is the same Success.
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
            // Only FlashErrorResponseX consults NET handlers; no match gives a plain Fail that
            // will be toasted.
            val handler = specifiedCodeHandlers.firstOrNull {
                it.codeType==CodeType.NET && it.handleCode==t.code
            }
            when (handler) {
                null -> DoubleResult.Fail(t.code,t.message,t.data)
                else -> when(handler.handle(t.code,t.message,t.data,call.request())){
                    // One retry through AttendanceCreateRetryCallback on a cloned call; a retry
                    // failure is not flagged as intercepted, so its message is toasted.
                    HandleType.RETRY -> {
                        try {
                            // A clone is enqueued because the original call has already been used
                            // for the first attempt.
                            val retryCall = call.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                                retryCall.enqueue(AttendanceCreateRetryCallback(continuation))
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
                    // Flagged so the Fail branch below shows no toast.
                    HandleType.INTERCEPT -> DoubleResult.Fail(t.code,t.message,t.data).apply { intercepted = true }
                    else -> DoubleResult.Fail(t.code,t.message,t.data)
                }
            }
        }catch (e: IOException){
            DoubleResult.Error(e)
        }catch (e: Throwable){
            DoubleResult.Error(e)
        }
        // Example: code 1 gives Success; code 2 with message "m" shows a toast "m" and returns
        // SingleResult.Fail(2, "m", data).
        return when(response) {
            is DoubleResult.Success -> when(response.code){
                // Code 1 is the only business success; every other code, even one a BIZ handler
                // saw, becomes Fail.
                1 -> SingleResult.Success(response.code,response.message,response.data)
                else->{
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message,Toast.LENGTH_LONG).show()
                    SingleResult.Fail(response.code,response.message,response.data)
            }}
            is DoubleResult.Fail -> {
                when (response.intercepted) {
                    // An intercepted failure gets the empty branch, so it returns silently.
                    false -> Toast.makeText(ExpressApplication.instance().applicationContext, response.message,Toast.LENGTH_LONG).show()
                    else -> {}
                }
                SingleResult.Fail(response.code,response.message,null)
            }
            is DoubleResult.Error -> {
                // Connection-level types get the generic string resource; cancellation is logged;
                // anything else toasts its own message when it has one.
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
                        // Logs the URL of the first call even when the failure came from the
                        // retried clone.
                        Log.e("jobcancel","${call.request().url} ${response.exception.message}")
                    }
                    else -> response.exception.message?.apply {
                        // this is already the non-null message string, so toString() leaves it as
                        // it is.
                        Toast.makeText(ExpressApplication.instance().applicationContext, this.toString(),Toast.LENGTH_LONG).show()
                    }
                }
                SingleResult.Error(response.exception)
            }
        }
    }

    /**
     * 考勤状态：业务码为 1 时成功，失败与异常时弹出提示
     */
    suspend fun attendanceStatus(
        lat: Double,
        lng: Double,
        timeAllow: Boolean?,
        clientId: String?
    ): SingleResult<WorkAttendance?> = mService.attendanceStatus(lat, lng, timeAllow, clientId).singleResult()

    /**
     * 汇款请求：业务码为 1 时成功，其余情况弹出提示
     */
    suspend fun remittance(body: RemittanceBody): SingleResult<RemittanceRes?> {
        // The call object is kept to enqueue, to clone for a retry and to read the request for
        // handlers and the cancellation log.
        val rsp = mService.remittance(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The try block is the subject of the when, so the DoubleResult is built and mapped in one
        // expression.
        return when (
            val result = try {
                val res = suspendCancellableCoroutine<ResponseData<RemittanceRes>> { continuation ->
                    rsp.enqueue(RemittanceCallback(continuation))
                }
                val code = res.code
                val msg = res.message
                val data = res.data
                // 命中业务码处理器时先交给处理器，结果仍按原响应返回
                if (!handlers.isNullOrEmpty()) {
                    // Only reached when the list is non-empty; the handler's return value is
                    // dropped.
                    handlers.firstOrNull {
                        CodeType.BIZ == it.codeType && code == it.handleCode
                    }?.handle(code, msg, data, rsp.request())
                }
                DoubleResult.Success(res.code, res.message, res.data)
            } catch (x: FlashErrorResponseX) {
                // The elvis at the end of this chain covers the case where no NET handler matches,
                // giving a plain Fail that will be toasted.
                handlers.firstOrNull {
                    CodeType.NET == it.codeType && x.code == it.handleCode
                }
                // todo 可以通过具体错误码进一步细化处理
                    ?.handle(x.code, x.message, x.data, rsp.request())?.run {
                        // this is the HandleType returned by the handler.
                        when (this) {
                            // The inner run's receiver is the retry ResponseData, so code, message
                            // and data below read from the retry response, not from the failed
                            // attempt.
                            HandleType.RETRY -> {
                                try {
                                    // The clone keeps the original request for the second attempt,
                                    // which resumes through RemittanceRetryCallback.
                                    val retry = rsp.clone()
                                    suspendCancellableCoroutine<ResponseData<RemittanceRes>> { continuation ->
                                        retry.enqueue(RemittanceRetryCallback(continuation))
                                    }.run {
                                        // Success is built even for a non-1 code; the mapping
                                        // below then turns it into a toast and Fail.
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
                            // Flagged so no toast is shown for this failure.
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
                // Business code 1 is success; any other code toasts the message and returns it
                // with the data.
                if (1 == result.code) {
                    SingleResult.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    SingleResult.Fail(result.code, result.message, result.data)
                }
            }
            is DoubleResult.Fail -> {
                // A non-intercepted failure shows its message in a toast; an intercepted one shows
                // nothing.
                if (!result.intercepted) Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Data is dropped on a transport failure, unlike the non-1 Success case above.
                SingleResult.Fail(result.code,  result.message,null)
            }
            is DoubleResult.Error -> {
                // 常见网络错误
                when(result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException ->  Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    is CancellationException -> {
                        // Cancellation of the calling coroutine ends here and is only logged.
                        Log.e("jobcancel", "${rsp.request().url} ${result.exception.message}")
                    }
                    else -> result.exception.message?.run {
                        // Shown only when the exception message is not null.
                        Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                    }
                }
                SingleResult.Error(result.exception)
            }
        }
    }

    /**
     * Sends the clock-out check request, maps the response or failure to a DoubleResult,
     * runs any matching specified code handler and shows a toast for failures.
     */
    suspend fun clockOutCheck(is_skip: Int): DoubleResult<ClockOutCheckBean, Any?> {
        // Both flags start true and keep that value, so every Fail and Error below shows its toast
        // or log line.
        var showErrorToast = true
        var showFailToast = true
        val call = mService.clockOutCheck(is_skip)
        val handleCode = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Unlike the other methods, the DoubleResult itself is returned, so the caller decides
        // what a non-1 Success code means; the apply block at the end only shows feedback.
        return try {
            val response = suspendCancellableCoroutine<ResponseData<ClockOutCheckBean>> { continuation ->
                call.enqueue(ClockOutCheckCallback(continuation))
            }
            // The safe call guards a null handler list; a match is only notified and does not
            // change the Success.
            val codeHandler = handleCode?.firstOrNull {
                it.codeType == CodeType.BIZ && response.code == it.handleCode
            }
            if (codeHandler == null) {
                DoubleResult.Success(response.code, response.message, response.data)
            } else {
                // The handler only gets notified here; its result does not change the outcome.
                codeHandler.handle(response.code, response.message, response.data, call.request())
                DoubleResult.Success(response.code, response.message, response.data)
            }
        } catch (e: FlashErrorResponseX) {
            // An empty or null handler list gives a plain Fail without searching for a NET
            // handler.
            if (handleCode.isNullOrEmpty()) {
                DoubleResult.Fail(e.code, e.message, e.data)
            } else {
                val codeHandler = handleCode.firstOrNull {
                    it.codeType == CodeType.NET && e.code == it.handleCode
                }
                if (codeHandler == null) {
                    DoubleResult.Fail(e.code, e.message, e.data)
                } else {
                    // The handler's HandleType decides: RETRY sends a clone once, INTERCEPT flags
                    // the failure to mute its toast, any other value gives a plain Fail.
                    when (codeHandler.handle(e.code, e.message, e.data, call.request())) {
                        HandleType.RETRY -> {
                            try {
                                // The original call has already run, so a clone carries the same
                                // request for the second attempt.
                                val newCall = call.clone()
                                val data = suspendCancellableCoroutine<ResponseData<ClockOutCheckBean>> { continuation ->
                                    newCall.enqueue(ClockOutCheckRetryCallback(continuation))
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
                            intercepted = true
                        }
                        else -> DoubleResult.Fail(e.code, e.message, e.data)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            // The apply block runs on whichever DoubleResult the try produced and returns it
            // unchanged after showing any feedback.
            DoubleResult.Error(e)
        }.apply {
            // A Success shows nothing, whatever its code; a Fail toasts unless intercepted; an
            // Error is classified as in the other methods.
            when (this) {
                is DoubleResult.Success -> {
                }
                is DoubleResult.Fail -> if (showFailToast && !intercepted) Toast.makeText(ExpressApplication.instance().applicationContext,
                    message, Toast.LENGTH_LONG)
                    .show()
                is DoubleResult.Error -> when (val e = exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException ->
                        if (showErrorToast) {
                            // The context comes from the application instance, so the toast does
                            // not depend on any activity being alive.
                            ExpressApplication.instance().applicationContext.run {
                                Toast.makeText(this, getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG)
                                        .show()
                            }
                        }
                    is CancellationException -> if (showErrorToast)
                        // The cancellation line is written only when showErrorToast is true, which
                        // it always is here.
                        Log.e("jobcancel", "${call.request().url} ${e.message}")
                    else -> if (showErrorToast) e.message.apply {
                        // A null exception message shows no toast.
                        this?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG)
                                    .show()
                        }
                    }
                }
            }
        }
    }

    // Sends the malformed-attendance request, lets the configured code handlers react,
    // and maps the outcome to a SingleResult, showing a toast for failures and errors.
    suspend fun malformed(): SingleResult<LackAttendanceData?> {
        // The call is also used for the request handed to handlers, the cancellation log and the
        // retry clone.
        val call = mService.malformed()
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val responseData = suspendCancellableCoroutine<ResponseData<LackAttendanceData>> { continuation ->
                call.enqueue(MalformedCallback(continuation))
            }
            // A null or empty handler list gives no handler; otherwise the first BIZ match for the
            // response code is used.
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
            // The same lookup for NET handlers, keyed on the FlashErrorResponseX code.
            val specifyHandler =
                if (handlers.isEmpty()) {
                    null
                } else {
                    handlers.firstOrNull { handler ->
                        handler.codeType == CodeType.NET && handler.handleCode == e.code
                    }
                }
            // Without a NET handler the failure becomes a plain Fail that will be toasted.
            if (null != specifyHandler) {
                when (specifyHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                )) {
                    HandleType.RETRY -> {
                        try {
                            // The clone is created and enqueued inside the suspend block; the
                            // retry happens once and its result is not passed to the handlers
                            // again.
                            val responseDataRetry =
                                suspendCancellableCoroutine<ResponseData<LackAttendanceData>> { continuation ->
                                    call.clone().enqueue(
                                        MalformedRetryCallback(continuation)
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
                    // also returns the same Fail after setting the flag, so the toast below is
                    // skipped.
                    HandleType.INTERCEPT -> {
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

        // The branches appear in reverse order to the other methods, but the outcomes match: code
        // 1 is Success, a transport failure is Fail with null data, an exception is Error.
        return when (result) {
            is DoubleResult.Error -> {
                // Connection-level types share the generic string resource; cancellation is logged
                // with the request URL; other exceptions toast their message if they have one.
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
                        Log.e("jobcancel", "${call.request().url} ${result.exception.message}")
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
                // An intercepted failure returns without a toast; the caller still gets code and
                // message.
                if (!result.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                // Data is always null here, whatever the FlashErrorResponseX carried.
                SingleResult.Fail(result.code, result.message, null)
            }
            is DoubleResult.Success -> {
                // Example: code 1 returns the LackAttendanceData as Success; code 3 with message
                // "n" toasts "n" and returns SingleResult.Fail(3, "n", data).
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
