/*
 * Adapts Retrofit's callback to a waiting coroutine: success resumes the continuation with the
 * response body, an HTTP error resumes it with a FlashErrorResponseX carrying the server's code,
 * message and data, and a network failure passes its throwable through.
 */
package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceCreateRetryCallback(
    private val cont: CancellableContinuation<ResponseData<Any?>>
) : Callback<ResponseData<Any?>> {
    override fun onResponse(call: Call<ResponseData<Any?>>, response: Response<ResponseData<Any?>>) {
        if (response.isSuccessful) {
            cont.resumeWith(runCatching { response.body()!! })
        } else {
            val error: Throwable = try {
                // Falls back to a loosely typed token when the typed one can't be built
                val type = try {
                    object : TypeToken<ResponseData<Any>>() {}.type
                } catch (error: Throwable) {
                    object : TypeToken<ResponseData<out Any?>>() {}.type
                }

                // The error body may be null and is read as text, and Gson maps it onto
                // ResponseData so its fields can fill FlashErrorResponseX.
                val fData = Gson().fromJson<ResponseData<Any?>>(
                    response.errorBody()?.string(),
                    type
                )
                cont.resumeWithException(
                    FlashErrorResponseX(
                        fData.code, fData.message, fData.data
                    )
                )
                // Returning here keeps the fallback resume below for parse failures only.
                return
            } catch (error: Throwable) {
                // Exceptions from reading or parsing the error body land here and become the
                // delivered error.
                error
            }

            cont.resumeWithException(error)
        }
    }

    override fun onFailure(call: Call<ResponseData<Any?>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }
}
