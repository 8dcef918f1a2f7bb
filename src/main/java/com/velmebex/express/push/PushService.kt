/*
 * Declares one Retrofit POST that sends the device token body and expects a response with no data.
 */
package com.velmebex.express.push

import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PushService {
    @POST("account/device_token")
    fun updateToken(@Body tokenRequestBody: TokenRequestBody): Call<ResponseData<Unit>>
}
