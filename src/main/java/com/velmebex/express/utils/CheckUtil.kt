/*
 * Validates email text against a regular expression, and lists the device's installed non-system
 * apps as DeviceApp entries of label, package name and version name.
 */
package com.velmebex.express.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import com.velmebex.express.down.data.DeviceApp
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

object CheckUtil {

    fun isEmail(email: String?): Boolean {
        if (email != null && "" != email) {
            // The last domain label must be 2 to 6 letters or digits, so a domain without a dot
            // fails; null or empty input returns false before matching.
            val regEx1 = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$"
            val p: Pattern
            val m: Matcher
            p = Pattern.compile(regEx1)
            m = p.matcher(email)
            return m.matches()
        }
        return false
    }
    fun getPackages(context: Context): List<DeviceApp> {
        val mData = ArrayList<DeviceApp>()
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(0)
        for (packageInfo in packages) {
            // Keeps only apps whose FLAG_SYSTEM bit is clear.
            if (packageInfo != null && packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                // Empty or null package and version names become "".
                val appInfo = DeviceApp(
                        packageInfo.applicationInfo.loadLabel(context.packageManager).toString(),
                        if(!TextUtils.isEmpty(packageInfo.packageName))packageInfo.packageName else "",
                        if(!TextUtils.isEmpty(packageInfo.versionName))packageInfo.versionName else ""
                )
                mData.add(appInfo)
            }
        }
        return mData
    }
}
