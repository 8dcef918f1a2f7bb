/*
 * Retrofit interface that posts a DialPhoneVirData body to tool/fnum and returns a call yielding
 * ResponseData<DialPhoneRealData>.
 */
package com.velmebex.express.dial

import com.velmebex.core.net.ResponseData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface DialService {
    @POST("tool/fnum")
    fun getRealPhoneNum(@Body mDialPhoneVirData: DialPhoneVirData): Call<ResponseData<DialPhoneRealData>>

}
