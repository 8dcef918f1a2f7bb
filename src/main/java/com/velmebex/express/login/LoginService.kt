package com.velmebex.express.login

import com.velmebex.core.net.BaseResponse
import com.velmebex.core.net.ResponseData
import com.velmebex.express.login.data.DeviceInfoData
import com.velmebex.express.login.data.DeviceResponse
import com.velmebex.express.login.data.LoginRequestBody
import com.velmebex.express.login.data.ReLoginRequestBody
import com.velmebex.express.login.data.UserData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 功能描述：账户相关接口
 */
interface LoginService {
    /**
     * 登录
     *
     * @return 登录操作
     */
    @POST("auth/new_device_login")
    fun login(@Body loginRequestBody: LoginRequestBody): Call<ResponseData<UserData>>

    /**
     * 重新登录
     *
     * @return 重新登录操作
     */
    @POST("auth/device_relogin")
    fun relogin(@Body reloginRequestBody: ReLoginRequestBody): Call<ResponseData<UserData>>

    /**
     * 登出
     *
     * @return 登出操作
     */
    @POST("account/sign_out")
    fun loginOut(): Call<ResponseData<BaseResponse>>

    /**
     * 设备信息上传
     *
     * @return 设备信息上传操作
     */
    @POST("personinfo/device_info")
    fun uploadDeviceInfo(@Body device: DeviceInfoData): Call<ResponseData<DeviceResponse>>
}
