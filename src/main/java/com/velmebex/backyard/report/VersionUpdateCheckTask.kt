package com.velmebex.backyard.report

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import com.velmebex.biz.R
import com.velmebex.express.login.data.DeviceResponse
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.alert

/**
 *  检查版本升级
 * **/
internal class VersionUpdateCheckTask(
    private val activity: Activity,
    private val deviceInfo: DeviceResponse
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.isFinishing) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!ReportManager.mContext.packageManager.canRequestPackageInstalls()) {
                val dialog = ReportManager.mInstallPermissionDialog
                if (dialog != null && dialog.isShowing) return
                ReportManager.mInstallPermissionDialog = activity.alert(ReportManager.mContext.getString(R.string.needInstallPermission)) {
                    setCancelable(false)
                    positiveButton(R.string.confirm) {
                        val packageURI = Uri.parse("package:" + ReportManager.mContext.packageName)
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                        activity.startActivity(intent)
                    }
                }.build() as AlertDialog
                ReportManager.mInstallPermissionDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                ReportManager.mInstallPermissionDialog?.show()
                ReportManager.mInstallPermissionDialog?.setOnDismissListener {
                    ReportManager.mInstallPermissionDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                return
            }
        }
        ReportManager.notifyVersionUpdate(deviceInfo, activity)
    }
}
