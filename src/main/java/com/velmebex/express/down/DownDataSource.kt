/*
 * Fetches the app download list through a callback-based service call that is suspended into a
 * coroutine, then turns the outcome into a SingleResult for callers. Handlers from the app config
 * can react: business-code handlers only observe a response, while a network-code handler may ask
 * for one retry on a cloned call or mark the failure as intercepted. The intermediate DoubleResult
 * is then mapped to the final result, showing a long Toast for non-success codes, unintercepted
 * failures and most exceptions, while cancellations are only logged.
 */
package com.velmebex.express.down

import android.content.Context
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
import com.velmebex.express.down.data.DownLoad
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

class DownDataSource @Inject constructor() {
    private val mService: DownService by lazy(DownServiceCreator)
    suspend fun appDownload():
            SingleResult<List<DownLoad>?> {
        val call = mService.appDownload()
        val handlers =
            ApplicationHolder.appConfig()
                .specifiedCodeHandlers()
        val result: DoubleResult<List<DownLoad>, List<DownLoad>?> = try {
            // Suspends until the callback resumes the continuation; error responses come out of
            // this suspension as FlashErrorResponseX carrying a code, message and data, which the
            // first catch below handles.
            val res = suspendCancellableCoroutine<ResponseData<List<DownLoad>>> {
                call.enqueue(AppDownloadCallback(it))
            }
            // business-code handlers run, but the response is returned as it is
            handlers.firstOrNull {
                // Only the first BIZ handler whose handleCode equals the response code runs, and
                // its return value is ignored.
                it.codeType == CodeType.BIZ &&
                        it.handleCode == res.code
            }?.handle(res.code, res.message, res.data, call.request())
            DoubleResult.Success(res.code, res.message, res.data)
        } catch (x: FlashErrorResponseX) {
            // a network-code handler decides whether to retry, intercept or fail
            val handler = handlers.firstOrNull {
                // Only the first NET handler matching the error code is consulted; with none, the
                // error becomes a plain Fail.
                it.codeType == CodeType.NET &&
                        it.handleCode == x.code
            }
            if (handler == null) {
                DoubleResult.Fail(x.code, x.message, x.data as? List<DownLoad>)
            } else {
                when (handler.handle(x.code, x.message, x.data, call.request())) {
                    HandleType.RETRY -> try {
                        // A call that has already been enqueued cannot be enqueued again, so the
                        // retry uses a clone; there is only this one retry, and its failure is not
                        // passed back to the handlers.
                        val retryCall = call.clone()
                        val res = suspendCancellableCoroutine<ResponseData<List<DownLoad>>> {
                            retryCall.enqueue(AppDownloadRetryCallback(it))
                        }
                        DoubleResult.Success(res.code, res.message, res.data)
                    } catch (e: FlashErrorResponseX) {
                        DoubleResult.Fail(e.code, e.message, e.data as? List<DownLoad>)
                    } catch (e: Throwable) {
                        DoubleResult.Error(e)
                    }
                    // The intercepted flag is what suppresses the Toast in the Fail branch further
                    // down.
                    HandleType.INTERCEPT -> DoubleResult.Fail(x.code, x.message, x.data as? List<DownLoad>)
                        .apply { intercepted = true }
                    else -> DoubleResult.Fail(x.code, x.message, x.data as? List<DownLoad>)
                }
            }
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }
        return when (result) {
            is DoubleResult.Success -> {
                // A delivered response with a code other than CODE_SUCCESS is reported as Fail but
                // keeps its data, unlike the Fail branch below.
                if (result.code == CODE_SUCCESS) SingleResult.Success(result.code, result.message, result.data)
                else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    SingleResult.Fail<List<DownLoad>>(result.code, result.message, result.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!result.intercepted) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Failure data is dropped here, so callers always get null data from a failed
                // response.
                SingleResult.Fail<List<DownLoad>?>(result.code, result.message, null)
            }
            is DoubleResult.Error -> {
                // Connection, host, socket and timeout errors show a generic network message;
                // cancellation only logs the request URL under the tag "jobcancel"; any other
                // exception shows its message, and nothing when the message is null.
                when (result.exception) {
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
                        Log.e("jobcancel", "${call.request().url} ${result.exception.message}")
                    }
                    else -> result.exception.message?.let {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            it,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                SingleResult.Error(result.exception)
            }
        }
    }

}
