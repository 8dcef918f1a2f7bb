/*
 * Declares Retrofit POST endpoints for QR-code login. Each method returns a Call that does nothing
 * until the caller executes or enqueues it.
 */
package com.velmebex.express.scanlogin.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.scanlogin.data.model.NewScanLoginCheckBody
import com.velmebex.express.scanlogin.data.model.ScanLoginCheck
import com.velmebex.express.scanlogin.data.model.ScanLoginCheckBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ScanLoginService {

    @POST("qrcode/qrcancel")
    fun cancelQrLogin(@Body scanLoginCheckBody: ScanLoginCheckBody): Call<ResponseData<Any>>

    @POST("qrcode/qrscan")
    fun checkQrLogin(@Body scanLoginCheckBody: ScanLoginCheckBody): Call<ResponseData<ScanLoginCheck>>

    /**
     * Unlike the other two calls, which send only the token, this one takes a body that also
     * carries coordinates.
     */
    @POST("qrcode/qrlogin")
    fun qrLogin(@Body scanLoginCheckBody: NewScanLoginCheckBody): Call<ResponseData<Any>>

}
