/*
 * Lists what the attendance module needs from the host app: token, user id, country, login
 * navigation, message check and clock-out and tip rules. Only getUniqueId and
 * isVisibleMoreMilesTips have defaults; getUniqueId reads clientId from BasicConfig.
 */
package com.velmebex.express.attendance

import android.content.Context
import com.velmebex.core.persistence.BasicConfig

/**
 * 服务于 考勤 模块
 */
interface IAttendanceService {
    /**
     * 获得当前用户的token
     */
    fun getAuthority(): String

    /**
     * 获得当前用户的id
     */
    fun getUserId(): Long

    /**
     * 判断当前用户是否一件两票
     */
    fun isKit(): Boolean

    /**
     * 获取uuid
     */
    fun getUniqueId(): String = BasicConfig.getInstance().clientId

    /**
     * 当前手机注册到的国家代码
     */
    fun currentCountry(): String

    /**
     * 前往登录界面
     */
    fun toLogin(context: Context)

    /**
     * 是否超过8小时
     */
    fun isMoreThan8Hours(): Boolean?
    suspend fun checkMessageStatus(context: Context):Boolean

    /**
     * There is no default, so every implementer must decide this.
     */
    fun isOutPunchAllowed():Boolean

    /**
     * Implementers that do not override this always get true.
     */
    fun isVisibleMoreMilesTips(): Boolean{
        return true
    }

}
