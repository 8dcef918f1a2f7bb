/*
 * Bridges Retrofit's callback to a suspended coroutine for a ScanLoginCheck request. A 2xx
 * response resumes with the body, and a transport failure or non-2xx status resumes with an
 * exception taken from the error body.
 */
package com.velmebex.express.scanlogin.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.scanlogin.data.model.ScanLoginCheck
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 将 Retrofit 回调结果转交给挂起中的协程
 */
class CheckQrLoginRetryCallback(private val cont: CancellableContinuation<*>) : Callback<ResponseData<ScanLoginCheck>> {

    /**
     * Connection and I/O errors surface in the caller as thrown exceptions.
     */
    override fun onFailure(call: Call<ResponseData<ScanLoginCheck>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }

    /**
     * Resuming the star-projected continuation with a value requires this unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<ResponseData<ScanLoginCheck>>, response: Response<ResponseData<ScanLoginCheck>>) {
        if (response.isSuccessful) {
            val data = response.body()!!
            (cont as CancellableContinuation<ResponseData<*>>).resume(data)
        } else {
            // 尝试解析错误结构，先用具体类型，失败时退回通用类型
            cont.resumeWithException(
                runCatching {
                    // The error payload is parsed as ResponseData<Any>, so its data is an untyped
                    // Gson structure, not a ScanLoginCheck.
                    val type: Type = try {
                        object : TypeToken<ResponseData<Any>>() {}.type
                    } catch (e: Throwable) {
                        object : TypeToken<ResponseData<out Any>>() {}.type
                    }
                    // An absent or non-JSON error body throws here, and getOrElse passes that
                    // exception on as the resume cause.
                    val fData = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                    FlashErrorResponseX(fData.code, fData.message, fData.data)
                }.getOrElse { it }
            )
        }
    }
}
