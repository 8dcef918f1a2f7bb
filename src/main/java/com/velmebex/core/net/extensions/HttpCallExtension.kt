/*
 * Two deprecated suspend extensions await a Retrofit Call and turn its outcome into a value
 * instead of an exception: awaitFlashResponse gives the decoded body or null, while
 * awaitCallResponse gives a BaseResponse describing success or failure. Both loop on the call.
 * When await throws FlashErrorResponse, the app config's specified code handlers are searched by
 * error code, and a RETRY result clones the call and runs the loop again. awaitFlashResponse
 * reports unraised failures as long toasts, and both rethrow CancellationException rather than
 * converting it.
 */
package com.velmebex.core.net.extensions

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.net.BaseResponse
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.ErrorResponseData
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.SpecifiedNetHandler
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.call.NetworkErrorResponse
import com.velmebex.core.net.call.UnknownErrorResponse
import com.velmebex.core.net.call.await
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CancellationException

/**
 * Shared handler on the main looper; every toast here is posted through it so it is created on the
 * UI thread whatever thread the coroutine resumes on.
 */
private val sMainHandler = Handler(Looper.getMainLooper())

@Deprecated("use singleResult() or doubleResult() instead")
suspend fun <T : BaseResponse> Call<T>.awaitFlashResponse(
    onlyRaiseSuccessResponse: Boolean = true,
    raiseErrorResponse: Boolean = false,
    raiseNetworkError: Boolean = false,
    raiseUnCatchThrowable: Boolean = false,
    errorBodyType: Type = object : TypeToken<ErrorResponseData>() {}.type,
): T? {
    // A var because a retry replaces it with a clone, since a Retrofit Call can be executed only
    // once.
    var call = this
    while (true) {
        try {
            val response: T = call.await(errorBodyType)
            // With onlyRaiseSuccessResponse false, any decoded body is returned whatever its code.
            if (!onlyRaiseSuccessResponse) {
                return response
            }
            return when (response.code) {
                CODE_SUCCESS -> {
                    response
                }
                else -> {
                    sMainHandler.post {
                        Toast.makeText(
                            ApplicationHolder.applicationContext(),
                            response.message, Toast.LENGTH_LONG
                        ).show()
                    }
                    // A body whose code differs from CODE_SUCCESS is shown as a toast of its
                    // message and the caller receives null.
                    null
                }
            }
        } catch (e: FlashErrorResponse) {
            val code = e.errorResponse.code
            val strategies = ApplicationHolder.appConfig().specifiedCodeHandlers()
            // The first handler whose handleCode equals the error code is used; if none matches,
            // raiseErrorResponse decides between rethrowing and a toast.
            val codeHandler = strategies.find { it.handleCode == code }
            if (codeHandler != null) {
                val type = codeHandler.handle(
                    code,
                    e.errorResponse.message,
                    (e.errorResponse as? ResponseData<*>)?.data,
                    call.request()
                )
                // Any handler result other than RETRY ends the call with null and shows no toast.
                if (type == HandleType.RETRY) {
                    // 重试
                    call = call.clone()
                    continue
                } else {
                    return null
                }
            }
            if (raiseErrorResponse) {
                throw e
            } else {
                sMainHandler.post {
                    Toast.makeText(
                        ApplicationHolder.applicationContext(),
                        e.errorResponse.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                return null
            }
        } catch (e: IOException) {
            if (raiseNetworkError) {
                throw e
            } else {
                sMainHandler.post {
                    Toast.makeText(
                        ApplicationHolder.applicationContext(),
                        R.string.network_is_unreachable, Toast.LENGTH_LONG
                    ).show()
                }
                return null
            }
        }catch (e: CancellationException){
            // Logged and rethrown so the Throwable branch below does not swallow coroutine
            // cancellation.
            Log.e("jobcancel","${call.request().url} ${e.message}")
            throw e
        } catch (throwable: Throwable) {
            // For other failures, message.toString() shows the text "null" when the throwable
            // carries no message.
            if (raiseUnCatchThrowable) {
                throw throwable
            }
            sMainHandler.post {
                Toast.makeText(
                    ApplicationHolder.applicationContext(),
                    throwable.message.toString(), Toast.LENGTH_LONG
                ).show()
            }
            return null
        }
    }
}

@Deprecated("use singleResult() or doubleResult() instead")
suspend fun <T : BaseResponse> Call<T>.awaitCallResponse(
    raiseUnCatchThrowable: Boolean = false,
    errorBodyType: Type = object : TypeToken<ErrorResponseData>() {}.type
): BaseResponse {
    var call = this
    while (true) {
        try {
            // A decoded body is returned as is; its code is not checked here.
            return call.await(errorBodyType)
        } catch (e: FlashErrorResponse) {
            // 查看有没有处理code的拦截器
            val errorResponseCode = e.errorResponse.code
            val strategies = ApplicationHolder.appConfig().specifiedCodeHandlers()
            val codeHandler = strategies.find { it.handleCode == errorResponseCode }
            if (codeHandler != null) {
                val type = codeHandler.handle(
                    errorResponseCode,
                    e.errorResponse.message,
                    (e.errorResponse as? ResponseData<*>)?.data, call.request()
                )
                if (type == HandleType.RETRY) {
                    // 重试
                    call = call.clone()
                    continue
                }
            }
            // Reached when no handler matches or the handler does not ask for a retry, so the
            // error body itself becomes the result.
            return e.errorResponse
        } catch (e: IOException) {
            // Network failures become a NetworkErrorResponse value instead of propagating.
            return NetworkErrorResponse()
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            // An empty message is used when the throwable has none.
            return UnknownErrorResponse(message = throwable.message ?: "")
        }
    }
}
