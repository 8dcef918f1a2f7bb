package com.velmebex.express.mine.datasource

import com.velmebex.core.net.ResponseData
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
class MineDataSourceGetTp3StateInfoInlinedSingleResultDefaultClosure2(private val cont: CancellableContinuation<Any?>) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful) {
            val result: ResponseData<*>? = response.body() as ResponseData<*>
            cont.resumeWith(Result.success(result))
            return
        }
        try {
            val type: Type = try {
                Tp3StateCallbackSecondRawToken().type
            } catch (e: Throwable) {
                Tp3StateCallbackSecondToken().type
            }
            val result: ResponseData<*> =
                Gson().fromJson(response.errorBody()?.string(), type)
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

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        cont.resumeWith(Result.failure(throwable))
    }
}
