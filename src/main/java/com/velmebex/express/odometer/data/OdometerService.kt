/*
 * Retrofit endpoints for the odometer flow, each returning a Call of ResponseData that does
 * nothing until enqueued or executed. getPhotoPre supplies an object key that fits ImageKey, whose
 * list OdometerBody carries to submitMileage.
 */
package com.velmebex.express.odometer.data

import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OdometerService {
    //获取打卡和里程信息
    @GET("mileage/valid/click")
    fun getPunchAndMileageInfo(): Call<ResponseData<Boolean>>

    //获取里程信息
    @GET("miles/get_info")
    fun getMileInfo(@Query("mileageDate") mileage_date: String): Call<ResponseData<MileData>>

    //获取预签名
    @GET("miles/upload")
    fun getPhotoPre(@Query("fileName") fileName: String): Call<ResponseData<ImagePreData>>

    //上传里程表
    @POST("miles/create")
    fun submitMileage(@Body body: OdometerBody): Call<ResponseData<Any>>
}
