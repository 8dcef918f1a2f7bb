/*
 * Works the same way as the other upload callback: success resumes with the body and a transport
 * failure resumes with its throwable. A non-2xx error body is parsed by Gson into ResponseData and
 * resumed as FlashErrorResponseX with its code, message and data. Only the type tokens tried for
 * the error body differ.
 */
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

class UploadPhotoRetryCallback(
    private val cont: CancellableContinuation<ResponseData<UploadBody>>
) : Callback<ResponseData<UploadBody>> {

    override fun onResponse(call: Call<ResponseData<UploadBody>>, response: Response<ResponseData<UploadBody>>) {
        if (response.isSuccessful) {
            // A null body on a 2xx reply becomes a NullPointerException failure rather than a null
            // value.
            cont.resumeWith(runCatching { response.body()!! })
        } else {
            try {
                // Use the first token when it can be built, otherwise the wildcard one
                val type: Type = try {
                    // If building this token throws, the catch below chooses
                    // UploadPhotoRetryResponseToken, so a type is still set before parsing.
                    UploadPhotoRetryRawToken().type
                } catch (exception: Throwable) {
                    UploadPhotoRetryResponseToken().type
                }
                // A missing or empty error body parses to null. Reading its fields then throws,
                // and the outer catch delivers that throwable.
                val errorResponse = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                cont.resumeWith(Result.failure(
                    FlashErrorResponseX(errorResponse.code, errorResponse.message, errorResponse.data)
                ))
            } catch (exception: Throwable) {
                cont.resumeWith(Result.failure(exception))
            }
        }
    }

    /**
     * Network and conversion failures reach the coroutine unchanged.
     */
    override fun onFailure(call: Call<ResponseData<UploadBody>>, throwable: Throwable) {
        cont.resumeWithException(throwable)
    }
}
