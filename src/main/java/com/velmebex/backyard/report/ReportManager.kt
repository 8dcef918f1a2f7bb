package com.velmebex.backyard.report

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.velmebex.biz.R
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.download.ApkUpdateCallback
import com.velmebex.core.download.DownloadTask
import com.velmebex.express.login.data.DeviceResponse
import com.velmebex.express.point.AnalysisUtil
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.utils.CheckUtil
import com.velmebex.location.helper.LocationCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert

/**
 * 设备信息、已安装应用上报，以及上报结果带回的版本升级提示
 */
object ReportManager {

    private const val REPORT_INTERVAL = 24 * 60 * 60 * 1000L

    val mContext: Context by lazy { ExpressApplication.instance() }

    var mInstallPermissionDialog: AlertDialog? = null

    private var mUpdateDialog: AlertDialog? = null

    /**
     * 上报已安装的应用列表：同一快递员一天内只报一次
     */
    fun reportApks() {
        val staffId = UserDataServiceFileImpl.getInstance().getUserInfo()?.staff_info_id?.toString() ?: return
        val prefs = mContext.getSharedPreferences(REPORT, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        if (prefs.getString(LAST_COURIER_REPORT_ID, null) == staffId && now - prefs.getLong(LAST_REPORT_TIME, 0) < REPORT_INTERVAL) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val apps = CheckUtil.getPackages(mContext).joinToString(";") { "${it.appName},${it.packageName},${it.versionName}" }
            AnalysisUtil.report(REPORT, Bundle().apply {
                putString("staff_info_id", staffId)
                putString("apks", apps)
            })
            prefs.edit().putString(LAST_COURIER_REPORT_ID, staffId).putLong(LAST_REPORT_TIME, now).apply()
        }
    }

    /**
     * 上报设备信息和最近一次定位
     */
    fun reportDeviceInfoLocation(activity: Activity) {
        val location = LocationCache.instance(activity).getLatestLocation()
        GlobalScope.launch(Dispatchers.Main, block = DeviceInfoReportTask(location, activity))
    }

    /**
     * 上报结果提示有新版本时：先确认可以安装应用，再提示升级
     */
    fun versionUpdate(deviceInfo: DeviceResponse, activity: Activity) {
        GlobalScope.launch(Dispatchers.Main, block = VersionUpdateCheckTask(activity, deviceInfo))
    }

    fun notifyVersionUpdate(deviceInfo: DeviceResponse, activity: Activity) {
        if (DownloadTask.isDowning || activity.isFinishing || mUpdateDialog?.isShowing == true) {
            return
        }
        mUpdateDialog = activity.alert(deviceInfo.release_note ?: "", activity.getString(R.string.new_version_found)) {
            positiveButton(activity.getString(R.string.upgrade_now)) {
                if (!DownloadTask.isDowning) {
                    DownloadTask(activity, ApkUpdateCallback(activity)).execute(deviceInfo.download_url, ApkUpdateCallback.APK_FILE_NAME)
                }
            }
        }.show()
        mUpdateDialog?.setCanceledOnTouchOutside(false)
    }
}
