package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.attendance.data.UploadBody
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceDataSourceUploadPhotoInlinedSingleResultClosure(
    private val cont: CancellableContinuation<ResponseData<UploadBody>>
) : Callback<ResponseData<UploadBody>> {

    override fun onResponse(call: Call<ResponseData<UploadBody>>, response: Response<ResponseData<UploadBody>>) {
        if (response.isSuccessful) {
            val body = response.body()
            val result: Result<ResponseData<UploadBody>> = runCatching { body!! }
            cont.resumeWith(result)
        } else {
            try {
                // Use the typed token when it can be built, otherwise the wildcard one
                val type: Type = try {
                    AttendanceDataSourceUploadPhotoInlinedSingleResultClosure1x1<UploadBody>().type
                } catch (exception: Throwable) {
                    AttendanceDataSourceUploadPhotoInlinedSingleResultClosure1x2().type
                }
                val gson = Gson()
                val errorResponse = gson.fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                val result: Result<ResponseData<UploadBody>> = Result.failure(
                    FlashErrorResponseX(errorResponse.code, errorResponse.message, errorResponse.data)
                )
                cont.resumeWith(result)
            } catch (exception: Throwable) {
                val result: Result<ResponseData<UploadBody>> = Result.failure(
                    exception
                )
                cont.resumeWith(result)
            }
        }
    }

    override fun onFailure(call: Call<ResponseData<UploadBody>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }
}
