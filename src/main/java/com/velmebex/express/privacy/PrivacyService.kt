/*
 * Declares Retrofit GET calls that read the view language and record a privacy agreement or
 * cancellation.
 */
package com.velmebex.express.privacy

import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PrivacyService {

    @GET("pdpa/getviewlang")
    fun getLang(): Call<ResponseData<LangData>>

    @GET("pdpa/agree")
    fun privacyAgree(): Call<ResponseData<Any>>

    /**
     * Sends type as a query parameter.
     */
    @GET("pdpa/cancel")
    fun privacyCancel(@Query("type") type: Int): Call<ResponseData<Any>>

}
