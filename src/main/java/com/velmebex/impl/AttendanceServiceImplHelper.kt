/*
 * Finds the attendance service implementation by reading a class name from the app's manifest
 * meta-data and creating it by reflection.
 */
package com.velmebex.impl

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.express.attendance.IAttendanceService

object AttendanceServiceImplHelper {

    private const val ATTENDANCE_IMPL_CLASS_CONFIG = "com.velmebex.attendance.CONFIG"

    /**
     * Resolved on first access with the application context and cached; if resolution throws,
     * Kotlin's lazy tries again on the next access.
     */
    val attendanceService: IAttendanceService by lazy { resolveAttendanceServiceImpl(ApplicationHolder.applicationContext())}

    internal fun resolveAttendanceServiceImpl(context: Context) : IAttendanceService {
        val applicationInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val attendanceServiceImplClassName = applicationInfo.metaData?.getString(ATTENDANCE_IMPL_CLASS_CONFIG)
        // A missing meta-data bundle, a missing key or an empty value all fail fast with a
        // RuntimeException.
        if (TextUtils.isEmpty(attendanceServiceImplClassName)) {
            throw RuntimeException("meta data 'com.velmebex.attendance.CONFIG' is required in AndroidManifest.xml")
        }
        // The named class needs a public no-argument constructor, and the cast throws if it does
        // not implement IAttendanceService.
        return Class.forName(attendanceServiceImplClassName!!).newInstance() as IAttendanceService
    }
}
