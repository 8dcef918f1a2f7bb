/*
 * Keeps this screen gated on the device location switch. On every resume, and on return from the
 * system location settings screen, checkLocationSwitch asks LocationPermissionChecker whether
 * location is on. If it is off, a dialog that cannot be cancelled offers a button that opens those
 * settings. isToSetting records whether that prompt was raised. Any configuration change this
 * activity receives hands the user to the login flow.
 */
package com.velmebex.backyard.attendance.loaction

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.velmebex.backyard.attendance.R
import com.velmebex.core.activity.ShellActivity
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.location.helper.LocationPermissionChecker
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.alert

@AndroidEntryPoint(ShellActivity::class)
class LocationActivity : Hilt_LocationActivity() {

    companion object {
        /**
         * Request code for the settings screen; onActivityResult re-checks the switch only for
         * this code.
         */
        const val CHECK_STATUS = 10
    }

    /**
     * Set to true once the prompt is shown, and back to false when the settings button is pressed
     * or location is found on.
     */
    var isToSetting = false
    private var settingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A plain assignment, so any other system UI flags on the decor view are cleared.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the prompt comes back whenever the user returns without turning
        // location on.
        checkLocationSwitch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CHECK_STATUS -> checkLocationSwitch()
        }
    }

    /**
     * 检测定位开关，如果没有打开，就弹出dialog
     */
    private fun checkLocationSwitch() {
        if (!LocationPermissionChecker.isLocationEnabled(applicationContext)) {
            // back from the settings, onActivityResult and onResume both check: one dialog
            if (settingDialog?.isShowing == true) return
            settingDialog = alert {
                message = getString(R.string.location_tips)
                positiveButton(getString(R.string.settings)) {
                    isToSetting = false
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Opening settings for a result lets onActivityResult check the switch again
                    // as soon as the user comes back.
                    startActivityForResult(intent, CHECK_STATUS)
                }
            }.show() as AlertDialog
            // Back or an outside touch cannot dismiss the prompt, so the settings button is the
            // only way out.
            settingDialog?.setCancelable(false)
            isToSetting = true
        } else {
            isToSetting = false
        }
    }

    /**
     * 屏幕配置改变时，跳转登录
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The activity is not recreated here, so login is opened directly on the current instance.
        AttendanceServiceImplHelper.attendanceService.toLogin(this)
    }


}
