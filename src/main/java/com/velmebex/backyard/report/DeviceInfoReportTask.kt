package com.velmebex.backyard.report

import android.app.Activity
import android.os.Build
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.core.util.device.DeviceUtils
import com.velmebex.express.login.LoginService
import com.velmebex.express.login.data.DeviceInfoData
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.utils.UniqueID
import com.velmebex.location.helper.LocationCacheData
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 *  report device info: include lat lng
 */
internal class DeviceInfoReportTask(
    private val loc: LocationCacheData?,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val url = fetchCallUrl(urlType = "php")

        val request = Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url ?: fetchCallUrl())
            .build()
            .create(LoginService::class.java)

        val call = request.uploadDeviceInfo(
            DeviceInfoData(
                Build.MODEL,
                null,
                loc?.lat?.toString() ?: "",
                loc?.lng?.toString() ?: "",
                DeviceUtils.getVersion(),
                "Android_" + Build.VERSION.RELEASE,
                UniqueID.getID(),
                DeviceUtils.getImei() ?: ""
            )
        )
        call.awaitFlashResponse()?.run {
            data?.run {
                val userService = UserDataServiceFileImpl.getInstance()
                userService.saveUserInfo(UserDataServiceFileImpl.getInstance().getUserInfo()?.apply {
                    wage_display = data.wage_display
                    field_punch = data.field_punch
                    if (this@run.is_update) {
                        ReportManager.versionUpdate(this@run, activity = activity)
                    }
                })
            }
        }
    }
}
