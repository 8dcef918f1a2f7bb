/*
 * Resumes a waiting coroutine from Retrofit's asynchronous callback. A success hands back the
 * response body as ResponseData. An unsuccessful HTTP status is decoded from the error body into a
 * FlashErrorResponseX. Decoding errors and network failures are delivered as the failure instead.
 */
package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotosOssInfoCallback(private val cont: CancellableContinuation<Any?>) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (!response.isSuccessful) {
            val ets: Throwable
            // Falls back to a wildcard response type when the first token cannot be resolved
            val type = try {
                // The anonymous TypeToken subclass records ResponseData<Any> so Gson can
                // deserialize with its type argument intact.
                object : TypeToken<ResponseData<Any>>() {}.type
            } catch (_: Throwable) {
                try {
                    object : TypeToken<ResponseData<out Any>>() {}.type
                } catch (ee: Throwable) {
                    ets = ee
                    cont.resumeWith(Result.failure(ets))
                    return
                }
            }
            try {
                // A null or empty error body makes Gson return nothing, so the exception raised
                // here falls to the catch below.
                val localErrorResponse: ResponseData<*> = Gson().fromJson(response.errorBody()?.string(), type)
                cont.resumeWith(Result.failure(FlashErrorResponseX(localErrorResponse.code, localErrorResponse.message, localErrorResponse.data)))
            } catch (e: Throwable) {
                ets = e
                cont.resumeWith(Result.failure(ets))
            }
        } else {
            // Requires a non-null ResponseData body; anything else throws from onResponse rather
            // than resuming the continuation.
            cont.resumeWith(Result.success(response.body()?.let { it as ResponseData<*> }!!))
        }
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        cont.resumeWith(Result.failure(throwable))
    }
}
