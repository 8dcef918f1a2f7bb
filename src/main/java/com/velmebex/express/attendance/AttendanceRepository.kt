/*
 * Passes each attendance call straight to the injected AttendanceDataSource and returns its
 * wrapped result unchanged. No state, caching or mapping lives here, so errors, threading and
 * retries are decided by the data source.
 */
package com.velmebex.express.attendance

import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.express.attendance.data.ImageVerifyBody
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.attendance.data.UploadBody
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.msg.data.ClockOutCheckBean
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.msg.data.RemittanceRes
import javax.inject.Inject

class AttendanceRepository @Inject constructor(
    private val dataSource: AttendanceDataSource
) {
    /**
     * fileName is forwarded as is, and the UploadBody inside the result may be null.
     */
    public suspend fun uploadPhoto(fileName: String): SingleResult<UploadBody?> {
        return dataSource.uploadPhoto(fileName)
    }

    /** @param body [imageSourceUrl 这是钉钉的图片路径、clientImageUrl 这是上传服务器成功返回的地址]*/
    public suspend fun imageVerify(body: ImageVerifyBody): SingleResult<Any?> {
        return dataSource.imageVerify(body)
    }

    /** 打卡下班接口*/
    public suspend fun attendanceCreate(body: AttendanceBody): SingleResult<Any?> {
        return dataSource.attendanceCreate(body)
    }

    /**
     * Arguments keep their order, and a null timeAllow or clientId is passed through rather than
     * replaced.
     */
    public suspend fun attendanceStatus(
        lat: Double,
        lng: Double,
        timeAllow: Boolean?,
        clientId: String?
    ): SingleResult<WorkAttendance?> {
        return dataSource.attendanceStatus(lat, lng, timeAllow, clientId)
    }

    /** 营业汇报*/
    public suspend fun remittance(body: RemittanceBody): SingleResult<RemittanceRes?> {
        return dataSource.remittance(body)
    }

    /**
     * Unlike the service method, there is no default here, so every caller must choose is_skip.
     */
    public suspend fun clockOutCheck(is_skip:Int): DoubleResult<ClockOutCheckBean, *> {
        return dataSource.clockOutCheck(is_skip)
    }

    /**
     * Takes no input and only forwards the data source's result.
     */
    public suspend fun malformed(): SingleResult<LackAttendanceData?> = dataSource.malformed()
}
