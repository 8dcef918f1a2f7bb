/*
 * Does the same coroutine bridging as Tp3StateInfoCallback for a Tp3StateData request. A
 * successful status resumes with the body, and an error status resumes with a FlashErrorResponseX
 * built from the error body. Transport errors resume unchanged. Only the token pair used to parse
 * the error body differs.
 */
package com.velmebex.express.mine.datasource

import com.velmebex.core.net.ResponseData
import com.velmebex.express.mine.Tp3StateData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

/**
 * 将请求结果回传给协程，失败时解析错误体
 */
class Tp3StateInfoRetryCallback(private val cont: CancellableContinuation<ResponseData<Tp3StateData>>) : Callback<ResponseData<Tp3StateData>> {

    override fun onResponse(call: Call<ResponseData<Tp3StateData>>, response: Response<ResponseData<Tp3StateData>>) {
        if (response.isSuccessful) {
            val result: ResponseData<Tp3StateData> = response.body()!!
            cont.resumeWith(Result.success(result))
            return
        }
        // Failures while reading or parsing the error body go to the outer catch, which fails the
        // coroutine with their own exception.
        try {
            // If building the RawResponseToken type throws, the OutAnyResponseToken type is used
            // instead.
            val type: Type = try {
                RawResponseToken().type
            } catch (e: Throwable) {
                OutAnyResponseToken().type
            }
            val result: ResponseData<*> =
                Gson().fromJson(response.errorBody()?.string(), type)
            // Wraps the server's error code, message and data into one failure value.
            val flashErrorX =
                FlashErrorResponseX(
                    result.code,
                    result.message,
                    result.data
                )
            cont.resumeWith(Result.failure(flashErrorX))
        } catch (e: Throwable) {
            cont.resumeWith(Result.failure(e))
        }
    }

    /**
     * Transport errors, such as a lost connection, fail the coroutine with the original throwable.
     */
    override fun onFailure(call: Call<ResponseData<Tp3StateData>>, throwable: Throwable) {
        cont.resumeWith(Result.failure(throwable))
    }
}
