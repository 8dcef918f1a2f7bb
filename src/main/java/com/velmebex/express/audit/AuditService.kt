/*
 * Retrofit endpoint that fetches the not-approved records as AuditData inside a ResponseData
 * wrapper.
 */
package com.velmebex.express.audit

import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.GET

interface AuditService {

    @GET("resign/getNotApprovals")
    fun getNotApprovals(): Call<ResponseData<AuditData>>
}
