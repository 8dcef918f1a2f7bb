/*
 * Turns the Retrofit callback for the app download list into a resume of the given coroutine
 * continuation, handling it the same way as AppDownloadCallback. Successful statuses resume with
 * the body, and transport failures resume with their throwable. Other statuses resume with
 * FlashErrorResponseX built from the error body's code, message and data. Any exception raised
 * while parsing is passed on instead.
 */
package com.velmebex.express.down

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.down.data.DownLoad
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppDownloadRetryCallback(
    private val cont: CancellableContinuation<ResponseData<List<DownLoad>>>
) : Callback<ResponseData<List<DownLoad>>> {

    override fun onFailure(call: Call<ResponseData<List<DownLoad>>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }

    override fun onResponse(
        call: Call<ResponseData<List<DownLoad>>>,
        response: Response<ResponseData<List<DownLoad>>>
    ) {
        if (response.isSuccessful) {
            val data = response.body()
            cont.resume(data!!)
        } else {
            val throwable = try {
                // Fall back to an untyped response when the typed token cannot be built
                val type: Type = try {
                    object : TypeToken<ResponseData<List<DownLoad>>>() {}.type
                } catch (e: Throwable) {
                    // The wildcard token is used only if building the typed token throws.
                    object : TypeToken<ResponseData<out Any>>() {}.type
                }
                val gson = Gson()
                val fData = gson.fromJson<ResponseData<*>>(
                    response.errorBody()?.string(),
                    type
                )
                cont.resumeWithException(
                    FlashErrorResponseX(
                        fData.code,
                        fData.message,
                        fData.data
                    )
                )
                // Returning keeps the caught-exception path below from resuming the continuation a
                // second time.
                return
            } catch (e: Throwable) {
                e
            }
            cont.resumeWithException(throwable)
        }
    }
}
