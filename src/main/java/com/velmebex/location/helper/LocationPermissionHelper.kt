package com.velmebex.location.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 引导用户去系统设置开启定位权限
 */
object LocationPermissionHelper {

    const val REQUEST_APP_SETTING = 274

    /**
     * 打开本应用的系统设置页
     */
    fun startAppSettingPage(activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", activity.packageName, null)
            // The result returns to the activity's onActivityResult with code 274. If no settings
            // screen exists, the error is only logged.
            activity.startActivityForResult(intent, REQUEST_APP_SETTING)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
