/*
 * Adapts the callback of a ResponseData<DialPhoneRealData> Retrofit call to a suspended coroutine.
 * Retrofit invokes onResponse or onFailure, and each path resumes the given continuation once:
 * with the body on success, with FlashErrorResponseX built from the error body, or with any
 * exception from the network or parsing.
 */
package com.velmebex.express.dial.datasource

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.dial.DialPhoneRealData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RealPhoneNumCallback(private val cont: CancellableContinuation<ResponseData<DialPhoneRealData>>)
    : Callback<ResponseData<DialPhoneRealData>> {

    override fun onResponse(call: Call<ResponseData<DialPhoneRealData>>,
                            response: Response<ResponseData<DialPhoneRealData>>) {
        when {
            // Status 200 through 299; the converter has already decoded the body.
            response.isSuccessful -> {
                val data = response.body()!!
                cont.resume(data)
            }
            else -> try {
                // Fall back to a loosely typed response when the typed token can't be built
                val type: Type = try {
                    object : TypeToken<ResponseData<DialPhoneRealData>>() {}.type
                } catch (e: Throwable) {
                    object : TypeToken<ResponseData<out Any>>() {}.type
                }

                // Retrofit leaves error bodies undecoded, so the raw string is parsed here; a
                // missing or malformed body raises an exception that the outer catch forwards.
                val data: ResponseData<*> =
                        Gson().fromJson(response.errorBody()?.string(), type)
                cont.resumeWithException(FlashErrorResponseX(data.code, data.message, data.data))
            } catch (throwable: Throwable) {
                cont.resumeWithException(throwable)
            }
        }
    }

    override fun onFailure(call: Call<ResponseData<DialPhoneRealData>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }
}
