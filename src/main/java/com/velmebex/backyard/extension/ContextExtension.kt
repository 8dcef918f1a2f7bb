package com.velmebex.backyard.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开本应用的系统设置页（权限被拒绝后由用户手动开启）
 */
fun Context.toSelfSetting() {
    val intent = Intent().apply {
        // NEW_TASK is needed when this starts from a non-activity context, such as the
        // application.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}
