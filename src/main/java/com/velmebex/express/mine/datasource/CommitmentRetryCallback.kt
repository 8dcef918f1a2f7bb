/*
 * Resumes the coroutine held in cont from a Retrofit callback for ResponseData<CommitmentData>. A
 * success status yields the body. An error status has its error body parsed by Gson and raised as
 * FlashErrorResponseX with that body's code, message and data. A network failure is raised as it
 * came.
 */
package com.velmebex.express.mine.datasource

import com.velmebex.core.net.ResponseData
import com.velmebex.express.mine.CommitmentData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommitmentRetryCallback(val cont: CancellableContinuation<ResponseData<CommitmentData>>): Callback<ResponseData<CommitmentData>> {

    override fun onResponse(call: Call<ResponseData<CommitmentData>>, response: Response<ResponseData<CommitmentData>>) {
        if (response.isSuccessful) {
            cont.resume(response.body()!!)
        } else {
            // The type token is built inside try. If the Any form throws, the wildcard form is
            // tried, and a second failure ends the callback after resuming with that error.
            val token = try {
                object : TypeToken<ResponseData<Any>>() {}.type
            } catch (t: Throwable) {
                try {//ResponseData
                    object : TypeToken<ResponseData<*>>() {}.type
                } catch (t: Throwable) {
                    cont.resumeWithException(t)
                    return
                }
            }
            try {
                // A null error body makes Gson return null, so reading code throws here. That
                // exception is what the coroutine then receives.
                val data = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), token)
                cont.resumeWithException(FlashErrorResponseX(data.code, data.message, data.data))
            } catch (t: Throwable) {
                cont.resumeWithException(t)
            }
        }
    }

    override fun onFailure(call: Call<ResponseData<CommitmentData>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }
}
