package com.velmebex.express.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import java.util.Locale

/**
 * 桌面图标角标数（未读消息/待审批数）
 * Huawei/Honor 走 launcher 的 content provider，其余桌面发 BADGE_COUNT_UPDATE 广播（Samsung、LG 等）。
 */
object BadgeUtils {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
    private const val HUAWEI_BADGE_URI = "content://com.huawei.android.launcher.settings/badge/"

    /**
     * 设置角标数，小于 0 按 0 处理
     * @return 是否找到启动页并已通知桌面
     */
    fun setCount(count: Int, context: Context): Boolean {
        val badgeCount = if (count < 0) 0 else count
        // With no launch activity there is nothing to badge, so no launcher is notified and false
        // is returned.
        val launcherClass = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component?.className ?: return false
        // Locale.ENGLISH keeps lowercase() stable under locales such as Turkish, where "I" does
        // not lower to "i".
        when (Build.MANUFACTURER.lowercase(Locale.ENGLISH)) {
            "huawei", "honor" -> {
                val extra = Bundle().apply {
                    putString("package", context.packageName)
                    putString("class", launcherClass)
                    putInt("badgenumber", badgeCount)
                }
                context.contentResolver.call(Uri.parse(HUAWEI_BADGE_URI), "change_badge", null, extra)
            }
            else -> {
                context.sendBroadcast(Intent(ACTION_BADGE_COUNT_UPDATE).apply {
                    putExtra("badge_count", badgeCount)
                    putExtra("badge_count_package_name", context.packageName)
                    putExtra("badge_count_class_name", launcherClass)
                })
            }
        }
        // True only means the request was sent; a launcher that ignores the broadcast or provider
        // call still counts as notified.
        return true
    }
}
