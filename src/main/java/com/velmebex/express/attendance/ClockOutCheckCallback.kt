/*
 * Resumes a suspended coroutine from a Retrofit callback whose body type is generic, so a 2xx
 * response yields its ResponseData<T> body, a non-2xx response yields a FlashErrorResponseX parsed
 * from the error body, and a call failure yields its throwable.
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

class ClockOutCheckCallback<T>(
    private val cont: CancellableContinuation<ResponseData<T>>
) : Callback<ResponseData<T>> {
    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // runCatching makes a null success body fail the coroutine instead of throwing from
            // onResponse.
            cont.resumeWith(runCatching { response.body()!! })
        } else {
            val error: Throwable = try {
                // Falls back to a second token when the first one can't be built
                val type = try {
                    object : TypeToken<ResponseData<out Any?>>() {}.type
                } catch (error: Throwable) {
                    object : TypeToken<ResponseData<out Any?>>() {}.type
                }

                // The error body is parsed with an untyped data payload whatever T is, so the
                // exception's data is what Gson produces for that JSON.
                val fData = Gson().fromJson<ResponseData<Any?>>(
                    response.errorBody()?.string(),
                    type
                )
                cont.resumeWithException(
                    FlashErrorResponseX(
                        fData.code, fData.message, fData.data
                    )
                )
                return
            } catch (error: Throwable) {
                error
            }

            cont.resumeWithException(error)
        }
    }

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }
}
