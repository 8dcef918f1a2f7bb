/*
 * Fetches four kinds of data from MineService and turns each call's outcome into a SingleResult,
 * showing Android toasts along the way. Each method enqueues its service call and suspends until
 * the matching callback resumes it. It then sorts the outcome into a DoubleResult: a received
 * response becomes Success, a FlashErrorResponseX becomes Fail, and any other throwable becomes
 * Error. In between, the app-wide specified code handlers are consulted: a BIZ handler matching
 * the response code runs for its side effect, and a NET handler matching the error code may ask
 * for one retry on a cloned call or intercept the failure. A second step maps the DoubleResult to
 * a SingleResult, where only code 1 counts as success; toasts are made on whatever dispatcher the
 * caller resumes on, so callers need a Looper thread such as the main thread.
 */
package com.velmebex.express.mine.datasource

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
import com.velmebex.express.mine.CommitmentData
import com.velmebex.express.mine.CriminalInfoData
import com.velmebex.express.mine.MineData
import com.velmebex.express.mine.MineService
import com.velmebex.express.mine.Tp3StateData
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject

/**
 * Can be built by any javax.inject-based injector without arguments; its only state is the lazily
 * created service, which all four methods share.
 */
class MineDataSource @Inject constructor() {

    /**
     * MineServiceCreator is passed as the lazy initializer, so the service is built on first use;
     * Kotlin's default lazy mode is synchronized, so concurrent first calls still get one
     * instance.
     */
    private val mService: MineService by lazy(MineServiceCreator)

    /**
     * Returns Success only for a response with code 1, Fail for any other response code or for a
     * handled or unhandled error response, and Error for every other throwable, wrapping the
     * original exception.
     */
    suspend fun getMineData(): SingleResult<List<MineData>?> {

        // This call object is reused throughout: its request() goes to handlers and into the
        // cancellation log, and its clone is used for a retry.
        val mineData = mService.getMineData()

        // Fetched on each call rather than kept in a field.
        val specifiedCodeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Both flags are fixed to true, so every toast branch below runs when reached; setting
        // showToast to false silences the response and Fail toasts, and showErrorToast the Error
        // toasts.
        val showToast = true
        val showErrorToast = true
        var doubleResult: DoubleResult<List<MineData>, Any?> = try {
            // Bridges the callback-based enqueue to a suspension point; MineDataCallback receives
            // the continuation, and whatever it resumes with, a ResponseData or an exception,
            // decides whether the try completes or one of the catch blocks runs.
            val response = suspendCancellableCoroutine<ResponseData<List<MineData>>> { continuation ->
                mineData.enqueue(MineDataCallback(continuation))
            }
            val code = response.code
            val message = response.message
            val data = response.data
            // Only the first handler whose type is BIZ and whose handleCode equals the response
            // code is called; with handlers [BIZ 5, BIZ 5] and code 5 only the first runs, and
            // with code 7 none runs.
            if (!specifiedCodeHandler.isNullOrEmpty()) {
                // the result of a business-code handler is ignored; the response is still returned
                specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == code
                }?.let {
                    it.handle(code, message, data, mineData.request())
                }
            }
            // Every response that arrives counts as Success at this stage whatever its code; the
            // code test happens in the mapping below.
            DoubleResult.Success(code, message, data)
        } catch (exception: FlashErrorResponseX) {
            // A FlashErrorResponseX stays a Fail unless a NET handler claims its code; its data is
            // kept here but dropped when mapped to SingleResult.
            if (specifiedCodeHandler.isEmpty()) {
                DoubleResult.Fail(exception.code, exception.message, exception.data)
            } else {
                // NET handlers match the error's code, whereas the BIZ lookup above matches the
                // response code.
                val handler = specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == exception.code
                }
                if (handler == null) {
                    DoubleResult.Fail(exception.code, exception.message, exception.data)
                } else {
                    // The returned HandleType picks the outcome; any value other than RETRY and
                    // INTERCEPT gives a plain Fail.
                    when (handler.handle(
                        exception.code,
                        exception.message,
                        exception.data,
                        mineData.request()
                    )) {
                        // At most one retry happens: the retry's outcome is mapped directly with
                        // no further handler lookup, so a second failure with the same code
                        // becomes a plain, non-intercepted Fail that shows a toast.
                        HandleType.RETRY -> {
                            try {
                                // The retry enqueues a clone rather than the original call, which
                                // has already been enqueued, and uses its own retry callback to
                                // resume this continuation.
                                val response = suspendCancellableCoroutine<ResponseData<List<MineData>>> { continuation ->
                                    mineData.clone().enqueue(
                                        MineDataRetryCallback(continuation)
                                    )
                                }
                                // A retried response skips the BIZ handler lookup but still needs
                                // code 1 to become SingleResult.Success.
                                DoubleResult.Success(response.code, response.message, response.data)
                            } catch (retryException: FlashErrorResponseX) {
                                DoubleResult.Fail(
                                    retryException.code,
                                    retryException.message,
                                    retryException.data
                                )
                            } catch (e: IOException) {
                                DoubleResult.Error(e)
                            } catch (e: Throwable) {
                                DoubleResult.Error(e)
                            }
                        }
                        // Marked intercepted so that the mapping below returns Fail without
                        // showing a toast.
                        HandleType.INTERCEPT -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
                        ).apply { intercepted = true }
                        else -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
                        )
                    }
                }
            }
        } catch (e: IOException) {
            // Anything else thrown inside the try, including from the BIZ handler call, becomes
            // Error.
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            // Coroutine cancellation during the suspension is also caught here and becomes Error;
            // the mapping below logs it instead of toasting.
            DoubleResult.Error(e)
        }
        // Collapses the three-way DoubleResult into SingleResult; for example, a response with
        // code 1 becomes Success, while code 0 becomes Fail carrying the response's data and
        // toasting its message.
        return when (doubleResult) {
            is DoubleResult.Success -> {
                // Only code 1 counts as success; any other code becomes Fail, including codes a
                // BIZ handler was already called for.
                if (doubleResult.code == 1) {
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    if (showToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            doubleResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                // Intercepted failures are returned without any toast.
                if (showToast && !doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike the non-1 response case above, the error's data is not passed on, so
                // every error-based Fail carries null data.
                SingleResult.Fail(doubleResult.code, doubleResult.message, null)
            }
            is DoubleResult.Error -> {
                if (showErrorToast) {
                    // Feedback is chosen by exception type, and the first matching branch wins.
                    when (val exception = doubleResult.exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> { //判断是不是网络问题
                            // Connection-level failures show the network module's fixed string,
                            // formatted with 1 as its argument, instead of the exception's own
                            // message.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(
                                    R.string.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Cancellations show no toast; only the request URL and the exception
                            // message are logged under this tag.
                            Log.e(
                                "jobcancel",
                                "${mineData.request().url} ${exception.message}"
                            )
                        }
                        else -> {
                            // Other errors toast their message only when it is non-null, so an
                            // exception without a message gives no feedback, though Error is still
                            // returned; IOExceptions outside the types above, such as a java.net
                            // read timeout, end up here.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // The original exception is returned unchanged so callers can test its type.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }

    /**
     * Same flow as getMineData for CriminalInfoData: enqueue, classify with BIZ and NET handler
     * lookup and at most one retry, then map with toasts; only the service call, callbacks and
     * type parameters differ, so a change to the flow has to be repeated in all four methods.
     */
    suspend fun getCriminalInfo(): SingleResult<CriminalInfoData?> {
        val criminalInfo = mService.getCriminalInfo()
        val specifiedCodeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val showToast = true
        val showErrorToast = true
        var doubleResult: DoubleResult<CriminalInfoData, Any?> = try {
            // CriminalInfoCallback has to resume this continuation once, with either a
            // ResponseData or an exception; until it does, the coroutine stays suspended unless it
            // is cancelled.
            val response = suspendCancellableCoroutine<ResponseData<CriminalInfoData>> { continuation ->
                criminalInfo.enqueue(CriminalInfoCallback(continuation))
            }
            val code = response.code
            val message = response.message
            val data = response.data
            if (!specifiedCodeHandler.isNullOrEmpty()) {
                // the result of a business-code handler is ignored; the response is still returned
                specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == code
                }?.let {
                    // The handler receives the original call's request, even though that call has
                    // already completed.
                    it.handle(code, message, data, criminalInfo.request())
                }
            }
            DoubleResult.Success(code, message, data)
        } catch (exception: FlashErrorResponseX) {
            // With no handlers configured, no NET handling can apply, so the error passes straight
            // through as Fail.
            if (specifiedCodeHandler.isEmpty()) {
                DoubleResult.Fail(exception.code, exception.message, exception.data)
            } else {
                val handler = specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == exception.code
                }
                if (handler == null) {
                    DoubleResult.Fail(exception.code, exception.message, exception.data)
                } else {
                    when (handler.handle(
                        exception.code,
                        exception.message,
                        exception.data,
                        criminalInfo.request()
                    )) {
                        // Every throwable from the retry is caught in place, so none of them
                        // reaches the outer catch blocks.
                        HandleType.RETRY -> {
                            try {
                                val response = suspendCancellableCoroutine<ResponseData<CriminalInfoData>> { continuation ->
                                    criminalInfo.clone().enqueue(
                                        CriminalInfoRetryCallback(continuation)
                                    )
                                }
                                DoubleResult.Success(response.code, response.message, response.data)
                            } catch (retryException: FlashErrorResponseX) {
                                DoubleResult.Fail(
                                    retryException.code,
                                    retryException.message,
                                    retryException.data
                                )
                            } catch (e: IOException) {
                                DoubleResult.Error(e)
                            } catch (e: Throwable) {
                                DoubleResult.Error(e)
                            }
                        }
                        // Intercepted, so the mapping below stays silent for this Fail.
                        HandleType.INTERCEPT -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
                        ).apply { intercepted = true }
                        else -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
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
                // For example, a response code of 2 goes to the else branch, toasts the message
                // and returns Fail with the response data intact.
                if (doubleResult.code == 1) {
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    if (showToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            doubleResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                if (showToast && !doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Data is dropped here, as in getMineData.
                SingleResult.Fail(doubleResult.code, doubleResult.message, null)
            }
            is DoubleResult.Error -> {
                if (showErrorToast) {
                    when (val exception = doubleResult.exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> { //判断是不是网络问题
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(
                                    R.string.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Logged with the criminalInfo request URL; no toast is shown.
                            Log.e(
                                "jobcancel",
                                "${criminalInfo.request().url} ${exception.message}"
                            )
                        }
                        else -> {
                            // No toast when the message is null; Error is returned regardless.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // Callers receive the same exception object that was caught.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }

    /**
     * Same flow again for Tp3StateData, using its own first and retry callbacks.
     */
    suspend fun getTp3StateInfo(): SingleResult<Tp3StateData?> {
        val tp3StateInfo = mService.getTp3StateInfo()
        val specifiedCodeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val showToast = true
        val showErrorToast = true
        var doubleResult: DoubleResult<Tp3StateData, Any?> = try {
            // Tp3StateInfoCallback decides, by how it resumes the continuation, whether the try
            // succeeds or a catch runs.
            val response = suspendCancellableCoroutine<ResponseData<Tp3StateData>> { continuation ->
                tp3StateInfo.enqueue(Tp3StateInfoCallback(continuation))
            }
            val code = response.code
            val message = response.message
            val data = response.data
            if (!specifiedCodeHandler.isNullOrEmpty()) {
                // the result of a business-code handler is ignored; the response is still returned
                specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == code
                }?.let {
                    // The handler's return value is discarded; the response goes on to become
                    // Success.
                    it.handle(code, message, data, tp3StateInfo.request())
                }
            }
            DoubleResult.Success(code, message, data)
        } catch (exception: FlashErrorResponseX) {
            // Without handlers, the error becomes a plain Fail and is toasted later.
            if (specifiedCodeHandler.isEmpty()) {
                DoubleResult.Fail(exception.code, exception.message, exception.data)
            } else {
                val handler = specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == exception.code
                }
                if (handler == null) {
                    DoubleResult.Fail(exception.code, exception.message, exception.data)
                } else {
                    when (handler.handle(
                        exception.code,
                        exception.message,
                        exception.data,
                        tp3StateInfo.request()
                    )) {
                        // A single retry on a clone of tp3StateInfo; its result is not passed
                        // through the handlers again.
                        HandleType.RETRY -> {
                            try {
                                val response = suspendCancellableCoroutine<ResponseData<Tp3StateData>> { continuation ->
                                    tp3StateInfo.clone().enqueue(
                                        Tp3StateInfoRetryCallback(continuation)
                                    )
                                }
                                // Still subject to the code 1 test in the mapping below.
                                DoubleResult.Success(response.code, response.message, response.data)
                            } catch (retryException: FlashErrorResponseX) {
                                DoubleResult.Fail(
                                    retryException.code,
                                    retryException.message,
                                    retryException.data
                                )
                            } catch (e: IOException) {
                                DoubleResult.Error(e)
                            } catch (e: Throwable) {
                                DoubleResult.Error(e)
                            }
                        }
                        // Intercepted Fail: no toast in the mapping.
                        HandleType.INTERCEPT -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
                        ).apply { intercepted = true }
                        else -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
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
                    // Success only for code 1.
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    if (showToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            doubleResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                // A non-intercepted Fail toasts its message; an intercepted one stays silent.
                if (showToast && !doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                SingleResult.Fail(doubleResult.code, doubleResult.message, null)
            }
            is DoubleResult.Error -> {
                if (showErrorToast) {
                    when (val exception = doubleResult.exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> { //判断是不是网络问题
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(
                                    R.string.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Logs the tp3StateInfo URL for a cancellation instead of toasting.
                            Log.e(
                                "jobcancel",
                                "${tp3StateInfo.request().url} ${exception.message}"
                            )
                        }
                        else -> {
                            // Falls back to the exception's own message, if it has one.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // Wraps the caught exception without changing it.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }

    /**
     * Same flow once more for CommitmentData, with CommitmentCallback for the first attempt and
     * CommitmentRetryCallback for the retry.
     */
    suspend fun getCommitment(): SingleResult<CommitmentData?> {
        val commitment = mService.getCommitment()
        val specifiedCodeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val showToast = true
        val showErrorToast = true
        var doubleResult: DoubleResult<CommitmentData, Any?> = try {
            // Suspends until CommitmentCallback resumes with a response or an exception.
            val response = suspendCancellableCoroutine<ResponseData<CommitmentData>> { continuation ->
                commitment.enqueue(CommitmentCallback(continuation))
            }
            val code = response.code
            val message = response.message
            val data = response.data
            if (!specifiedCodeHandler.isNullOrEmpty()) {
                // the result of a business-code handler is ignored; the response is still returned
                specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == code
                }?.let {
                    // Called only for the first handler whose type is BIZ and whose handleCode
                    // equals the response code; its result does not change the outcome.
                    it.handle(code, message, data, commitment.request())
                }
            }
            DoubleResult.Success(code, message, data)
        } catch (exception: FlashErrorResponseX) {
            if (specifiedCodeHandler.isEmpty()) {
                DoubleResult.Fail(exception.code, exception.message, exception.data)
            } else {
                val handler = specifiedCodeHandler.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == exception.code
                }
                if (handler == null) {
                    DoubleResult.Fail(exception.code, exception.message, exception.data)
                } else {
                    when (handler.handle(
                        exception.code,
                        exception.message,
                        exception.data,
                        commitment.request()
                    )) {
                        // One retry at most; a repeated error becomes a plain Fail.
                        HandleType.RETRY -> {
                            try {
                                val response = suspendCancellableCoroutine<ResponseData<CommitmentData>> { continuation ->
                                    commitment.clone().enqueue(
                                        CommitmentRetryCallback(continuation)
                                    )
                                }
                                DoubleResult.Success(response.code, response.message, response.data)
                            } catch (retryException: FlashErrorResponseX) {
                                DoubleResult.Fail(
                                    retryException.code,
                                    retryException.message,
                                    retryException.data
                                )
                            } catch (e: IOException) {
                                DoubleResult.Error(e)
                            } catch (e: Throwable) {
                                DoubleResult.Error(e)
                            }
                        }
                        // Setting intercepted keeps the mapping below from toasting this failure.
                        HandleType.INTERCEPT -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
                        ).apply { intercepted = true }
                        else -> DoubleResult.Fail(
                            exception.code,
                            exception.message,
                            exception.data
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
                    // A code other than 1 falls to Fail, keeping the response data.
                    SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
                } else {
                    if (showToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            doubleResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
                }
            }
            is DoubleResult.Fail -> {
                // Toast unless a handler intercepted the failure.
                if (showToast && !doubleResult.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        doubleResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                SingleResult.Fail(doubleResult.code, doubleResult.message, null)
            }
            is DoubleResult.Error -> {
                if (showErrorToast) {
                    when (val exception = doubleResult.exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> { //判断是不是网络问题
                            // The fixed network string replaces the exception message for these
                            // connection-level types.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(
                                    R.string.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            Log.e(
                                "jobcancel",
                                "${commitment.request().url} ${exception.message}"
                            )
                        }
                        else -> {
                            // Only exceptions with a non-null message produce a toast.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // Error keeps the original exception for the caller.
                SingleResult.Error(doubleResult.exception)
            }
        }
    }
}
