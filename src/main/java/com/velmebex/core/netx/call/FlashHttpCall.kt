/*
 * Suspending Retrofit extensions that enqueue a call and resume the coroutine with the body on
 * HTTP success, or with an exception otherwise. Network failures from onFailure pass through
 * unchanged. Non-2xx error bodies are read as a string and parsed with Gson into error exceptions:
 * await tries the caller's type and then ResponseData, while awaitX tries only ResponseData. If
 * parsing fails, the coroutine resumes with an HttpException that wraps the response.
 */
package com.velmebex.core.netx.call

import com.velmebex.core.net.ResponseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException

@Suppress("DEPRECATION")
@Deprecated(message = "use awaitX() instead")
suspend inline fun <reified T> Call<T>.await(): T = suspendCancellableCoroutine {
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, throwable: Throwable) {
            it.resumeWithException(throwable)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // runCatching turns a null body, as on an empty 2xx reply, into a resumed
                // NullPointerException instead of a throw on the callback thread.
                it.resumeWith(runCatching { response.body()!! })
            } else {
                val errString = response.errorBody()?.let { responseBody ->
                    responseBody.string()
                }
                try {
                    // T is reified, so the token keeps the real response type; a missing error
                    // body parses to null data.
                    val errorData: Any? = Gson().fromJson(
                        errString,
                        object : TypeToken<T>() {}.type
                    )
                    it.resumeWithException(FlashErrorResponse(errorData))
                } catch (e: Throwable) {
                    // Fall back to the generic ResponseData shape; if that fails too, report the HTTP error
                    try {
                        val errResp: Any? = Gson().fromJson(
                            errString,
                            object : TypeToken<ResponseData<out Any>>() {}.type
                        )
                        it.resumeWithException(FlashErrorResponse(errResp))
                    } catch (ignored: Throwable) {
                        // Reached only when Gson throws for both parses, such as on malformed
                        // JSON.
                        it.resumeWithException(HttpException(response))
                    }
                }
            }
        }
    })
}


/**
 * 适配最新接口返回成功失败格式Response的imp
 */

suspend inline fun <T : ResponseData<*>> Call<T>.awaitX(): T = suspendCancellableCoroutine {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                it.resumeWith(runCatching { response.body()!! })
            } else {
                try {
                    val type: Type = try {
                        object : TypeToken<ResponseData<Any>>() {}.type
                    } catch (e: Throwable) {
                        object : TypeToken<ResponseData<out Any>>() {}.type
                    }
                    // The error body is parsed with a ResponseData type whatever T's subclass is;
                    // a missing error body yields null, so reading code throws and the catch below
                    // reports an HttpException instead.
                    val resp = Gson().fromJson<T>(response.errorBody()?.string(), type)
                    it.resumeWithException(FlashErrorResponseX(resp.code, resp.message, resp.data))
                } catch (e: Throwable) {
                    it.resumeWithException(HttpException(response))
                }
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            it.resumeWithException(t)
        }


    })
}
