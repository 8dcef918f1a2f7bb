/*
 * Declares the Retrofit endpoints for attendance: upload address, image check, clock in or out,
 * status by location, business report, clock-out check and password check. Each method returns an
 * unexecuted Call whose body is wrapped in ResponseData, so nothing is sent until a caller
 * executes or enqueues it.
 */
package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.express.attendance.data.ImageVerifyBody
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.attendance.data.UploadBody
import com.velmebex.express.attendance.data.VilidPasswordBody
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.msg.data.ClockOutCheckBean
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.msg.data.RemittanceRes
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Relative paths resolve against the base URL, but validPassword starts with a slash, so Retrofit
 * resolves it from the host root. A null Query argument, as attendanceStatus allows, is left out
 * of the URL.
 */
interface AttendanceService {

    /**
     * The fileName is sent as a query parameter of a GET, and the reply is parsed as UploadBody.
     */
    @GET("attendance/format_url_fle")
    fun uploadPhoto(@Query("fileName") fileName: String): Call<ResponseData<UploadBody>>

    /**
     * 职工打卡-验证图片是否合法接口
     */
    @POST("attendance/image_verify")
    fun imageVerify(@Body body: ImageVerifyBody): Call<ResponseData<Any?>>

    /**
     * 打卡/下班打卡接口
     */
    @POST("attendance/create_attendance")
    fun attendance(@Body body: AttendanceBody): Call<ResponseData<Any?>>

    /**
     * 根据设备 ID 获得上下班统计信息
     */
    @GET("attendance/get_attendance_info")
    fun attendanceStatus(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("timeAllow") timeAllow: Boolean? = null,
        @Query("clientid") clientid: String? = null
    ): Call<ResponseData<WorkAttendance>>

    /**
     * 校验，向主站汇报营业状态
     */
    @POST("index/remittanceDialog")
    fun remittance(@Body reportBody: RemittanceBody): Call<ResponseData<RemittanceRes>>

    /**
     * This is a POST with no request body and no parameters.
     */
    @POST("attendance/malformed")
    fun malformed(): Call<ResponseData<LackAttendanceData>>

    /**
     * 校验下班
     * skip: 0-不跳过(校验) 1-跳过
     */
    @GET("attendance/check_punch_out")
    fun clockOutCheck(
        @Query("is_skip") is_skip: Int = 0
    ): Call<ResponseData<ClockOutCheckBean>>

    /**
     * 检查原密码
     * @param body [password-原密码]
     * */
    @POST("/api/backyard/v1/account/valid_password")
    fun validPassword(
        @Body body: VilidPasswordBody
    ): Call<ResponseData<Any>>

}
