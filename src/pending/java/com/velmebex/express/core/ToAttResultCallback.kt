/*
 * Resumes a suspended coroutine from a Retrofit callback. A 2xx reply yields its body, and a
 * transport failure yields its throwable. An error reply yields a FlashErrorResponse built from a
 * ResponseData parse, or else an HttpException.
 */
package com.velmebex.express.core

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ToAttResultCallback(private val cont: CancellableContinuation<Any>) : Callback<Any> {
    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            // runCatching turns a null body, as on a 204 reply, into a failed resume instead of a
            // throw on the callback thread.
            cont.resumeWith(runCatching { response.body()!! })
        } else {
            //服务器返回了错误
            val gson = Gson()
            // string() consumes the body, so the text is read once here and shared by both parses.
            val errorData = response.errorBody()?.string()
            try {
                val type = object : TypeToken<ResponseData<*>>() {}.type
                val data = gson.fromJson<ResponseData<*>>(errorData, type)
                cont.resumeWithException(FlashErrorResponse(data))
            } catch (throwable: Throwable) {
                try {
                    val type = object : TypeToken<ResponseData<*>>() {}.type
                    val data = gson.fromJson<ResponseData<*>>(errorData, type)
                    cont.resumeWithException(FlashErrorResponse(data))
                } catch (t: Throwable) {
                    // Reached when Gson cannot map the text to ResponseData, for example a JSON
                    // array where an object is expected.
                    cont.resumeWithException(HttpException(response))
                }
            }
        }
    }
}
