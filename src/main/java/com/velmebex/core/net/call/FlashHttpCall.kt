/*
 * Turns a Retrofit Call into a suspend function by enqueueing it and resuming the coroutine from
 * the callback. Transport failures are rethrown unchanged. For non-2xx responses, the error body
 * is parsed into a BaseResponse and raised as FlashErrorResponse, trying errorBodyType first, then
 * ResponseData<Any?>, and finally falling back to HttpException.
 */
package com.velmebex.core.net.call

import com.velmebex.core.net.BaseResponse
import com.velmebex.core.net.ErrorResponseData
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

suspend inline fun <T> Call<T>.await(
    errorBodyType: Type = object : TypeToken<ErrorResponseData>() {}.type
): T =
    suspendCancellableCoroutine { cont ->
        enqueue(object : Callback<T> {
            //请求失败
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                cont.resumeWithException(throwable)
            }

            //请求成功
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    // A successful response with a null body resumes with the NullPointerException
                    // from !! rather than throwing on the callback thread.
                    cont.resumeWith(
                        runCatching { response.body()!! }
                    )
                } else {
                    // The OkHttp error body can be read only once, so it is read here and reused
                    // by both parse attempts.
                    val errorBodyString = response.errorBody()?.string()
                    try {
                        val errorResponse = Gson().fromJson<BaseResponse>(errorBodyString, errorBodyType)
                        cont.resumeWithException(FlashErrorResponse(errorResponse))
                    } catch (e: Throwable) {
                        try {
                            val errorResponse = Gson().fromJson<BaseResponse>(errorBodyString, object : TypeToken<ResponseData<Any?>>(){}.type)
                            cont.resumeWithException(FlashErrorResponse(errorResponse))
                        }catch (fallbackError:Throwable){
                            // not the app's error body (e.g. a proxy's HTML page): report the HTTP error
                            cont.resumeWithException(HttpException(response))
                        }
                    }
                }
            }
        })
        // Cancelling the coroutine also cancels the underlying HTTP call.
        cont.invokeOnCancellation { cancel() }
    }
