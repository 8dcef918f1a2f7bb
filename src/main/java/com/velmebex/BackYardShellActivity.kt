/*
 * Shell activity that keeps its base context unchanged and shows a light status bar. On a
 * configuration change it sends the user to login, unless the intent names the odometer report
 * fragment.
 */
package com.velmebex

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.velmebex.backyard.mileage.OdometerReportFragment
import com.velmebex.core.activity.ShellActivity
import com.velmebex.impl.AttendanceServiceImplHelper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ShellActivity::class)
class BackYardShellActivity : Hilt_BackYardShellActivity() {
    override fun getNewBase(newBase: Context) = newBase
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * 系统语言切换后，除里程上报页面外都回到登录页
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A missing extra gives null, which never equals the canonical name, so that case also
        // goes to login.
        if (intent.getStringExtra("fragment_class_name") != OdometerReportFragment::class.java.canonicalName) {
            AttendanceServiceImplHelper.attendanceService.toLogin(this)
        }
    }
}
