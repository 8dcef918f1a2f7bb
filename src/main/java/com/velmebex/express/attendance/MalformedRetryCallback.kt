/*
 * Adapts a Retrofit callback to a CancellableContinuation. Successful replies resume it with their
 * ResponseData, while transport errors and non-2xx replies resume it with an exception. A non-2xx
 * reply is parsed into FlashErrorResponseX where possible.
 */
package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MalformedRetryCallback<T>(private val cont: CancellableContinuation<ResponseData<T>>) :
    Callback<ResponseData<T>> {

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // runCatching keeps a null 2xx body from throwing on the callback thread and hands it
            // to the coroutine as NullPointerException.
            cont.resumeWith(runCatching { response.body()!! })
        } else {
            try {
                // The typed token fails when its generic signature is missing, so fall back to an untyped one
                val errorType: Type = try {
                    // TypeToken captures its type through this anonymous subclass's generic
                    // superclass.
                    object : TypeToken<ResponseData<T>>() {}.type
                } catch (e: Throwable) {
                    object : TypeToken<ResponseData<out Any>>() {}.type
                }
                val data: ResponseData<*> =
                    Gson().fromJson(response.errorBody()?.string(), errorType)
                // For example, a 403 reply with a JSON code and message surfaces to the caller as
                // FlashErrorResponseX holding those values.
                cont.resumeWithException(FlashErrorResponseX(data.code, data.message, data.data))
            } catch (e: Throwable) {
                cont.resumeWithException(e)
            }
        }
    }
}
