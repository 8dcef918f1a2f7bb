/*
 * Runs a Retrofit call that returns a ResponseData envelope and turns every outcome into a
 * SingleResult, showing toasts along the way. awaitX either returns the envelope or throws
 * FlashErrorResponseX or another exception. Handlers from the app config are matched by code type
 * and code. A BIZ handler is only notified when an envelope is returned, while a NET handler's
 * HandleType picks one retry, an intercept or a plain failure. The intermediate DoubleResult is
 * then mapped to SingleResult, with toastFail and toastError deciding which messages the user
 * sees.
 */
package com.velmebex.core.netx.extensions

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.SpecifiedNetHandler
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.core.netx.call.awaitX
import retrofit2.Call
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

suspend fun <T> Call<ResponseData<T>>.singleResult(
        successCode: Int = CODE_SUCCESS,
        toastFail: Boolean = true,
        toastError: Boolean = true): SingleResult<T?> {

    // Read on each call, so handler changes in the app config apply to the next request.
    val netHandlers: List<SpecifiedNetHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()

    val doubleResult: DoubleResult<T?, T?> = try {
        val data = awaitX()
        // the matching business-code handler is notified, its result is not used
        netHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                ?.handle(data.code, data.message, data.data, request())
        DoubleResult.Success(data.code, data.message, data.data)
    } catch (t: FlashErrorResponseX) {
        // Only the first NET handler with a matching code is used; with none, handleType is null
        // and the else branch yields a plain Fail.
        val handler = netHandlers.firstOrNull {
            it.codeType == CodeType.NET && it.handleCode == t.code
        }
        val handleType = handler?.handle(t.code, t.message, t.data, request())
        when (handleType) {
            HandleType.RETRY -> {
                try {
                    // A Retrofit Call executes once, so the retry runs on a clone. It is attempted
                    // only once, and its failure is not passed to any handler.
                    val data = clone().awaitX()
                    DoubleResult.Success(data.code, data.message, data.data)
                } catch (t: FlashErrorResponseX) {
                    // The safe cast turns data of an unexpected type into null rather than
                    // throwing.
                    DoubleResult.Fail(t.code, t.message, t.data as? T)
                } catch (t: IOException) {
                    DoubleResult.Error(t)
                } catch (t: Throwable) {
                    DoubleResult.Error(t)
                }
            }

            HandleType.INTERCEPT -> {
                // The intercepted flag suppresses the failure toast below, leaving the user
                // messaging to the handler.
                DoubleResult.Fail(t.code, t.message, t.data as? T).apply { intercepted = true }
            }

            HandleType.NORMAL -> DoubleResult.Fail(t.code, t.message, t.data as? T)

            else ->
                DoubleResult.Fail(t.code, t.message, t.data as? T)
        }
    } catch (t: IOException) {
        DoubleResult.Error(t)
    } catch (t: Throwable) {
        DoubleResult.Error(t)
    }


    return when (doubleResult) {
        is DoubleResult.Success -> {
            // A returned envelope counts as success only when its code equals successCode. For
            // example, with a non-default successCode, a response carrying CODE_SUCCESS becomes a
            // Fail and is toasted.
            return if (doubleResult.code == successCode) SingleResult.Success(doubleResult.code, doubleResult.message, doubleResult.data)
            else {
                if (toastFail) Toast.makeText(ExpressApplication.instance().applicationContext, doubleResult.message, Toast.LENGTH_LONG).show()
                SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
            }
        }

        is DoubleResult.Fail -> {
            if (toastFail && !doubleResult.intercepted) {
                Toast.makeText(ExpressApplication.instance().applicationContext, doubleResult.message, Toast.LENGTH_LONG).show()
            }
            SingleResult.Fail(doubleResult.code, doubleResult.message, doubleResult.data)
        }

        is DoubleResult.Error -> {
            if (toastError) {
                // Connectivity exceptions show a fixed localized message instead of the exception
                // text.
                if (doubleResult.exception is SocketException
                        || doubleResult.exception is UnknownHostException
                        || doubleResult.exception is ConnectException
                        || doubleResult.exception is TimeoutException) {
                    Toast.makeText(ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG)
                            .show()
                } else if (doubleResult.exception is CancellationException) {
                    // Cancellation is logged with the request URL and not shown to the user.
                    Log.e("jobcancel", request().url.toString() + " " + doubleResult.exception.message)
                } else {
                    // Other errors are toasted only when they carry a message.
                    doubleResult.exception.message?.let { msg ->
                        Toast.makeText(ExpressApplication.instance().applicationContext, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
            // The Error result is returned whether or not a toast was shown.
            SingleResult.Error(doubleResult.exception)
        }
    }
}
