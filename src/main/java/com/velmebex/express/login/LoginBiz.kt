/*
 * Re-authenticates a saved device session in the background and, depending on the server reply,
 * either stores the refreshed user data or runs an app-update prompt. A coroutine on the main
 * thread awaits the relogin call and then hands the result to notifyVersionUpdate or
 * reloginSuccess. Both paths read the current top activity, and the object keeps the last update
 * dialog so prompts do not stack. reloginSuccess refuses to store the session when the device
 * clock is more than two minutes off the server clock. In that case toLogin wipes local state
 * before the user is sent to the date settings.
 */
package com.velmebex.express.login

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import com.velmebex.backyard.report.ReportManager
import com.velmebex.biz.R
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.download.ApkUpdateCallback
import com.velmebex.core.download.DownloadTask
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.NetWorkService
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.login.data.ReLoginRequestBody
import com.velmebex.express.login.data.UserData
import com.velmebex.express.login.data.VersionInfo
import com.velmebex.express.point.AnalysisUtil
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.widget.dialog.HintDialogView
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert

object LoginBiz {

    /**
     * Kept between calls so that a prompt that is still showing blocks a second one.
     */
    private var mUpdateDialog: AlertDialog? = null

    /**
     * 允许的最大误差
     */
    const val MAXIMUM_DIFFERENCE = 2 * 60 * 1000

    /**
     * 自动登录
     */
    fun reLogin2Server() {
        // Without a stored user nothing runs, including the device report below.
        val userInfo = UserDataServiceFileImpl.getInstance().getUserInfo() ?: return
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val reLoginTask = NetWorkService.newInstance<LoginService>(null).relogin(ReLoginRequestBody(
                        userInfo.tid,
                        userInfo.sessionid
                    ))
                reLoginTask?.apply {
                    // A FlashErrorResponse thrown here ends the coroutine silently, while an
                    // IOException is only printed.
                    val responseData = awaitFlashResponse(errorBodyType = object : TypeToken<ResponseData<UserData?>>() {}.type)
                    responseData?.apply {
                        if (code == CODE_SUCCESS) {
                            if (data.version_info != null) {
                                notifyVersionUpdate(data)
                            } else {
                                reloginSuccess(data)
                            }
                        }
                        // Runs for any response code, and only after notifyVersionUpdate has
                        // compared the previously stored version against the new one.
                        ExpressPreference.saveAnyObject("version_info", data.version_info)
                    }
                }
            } catch (e: FlashErrorResponse) {
                return@launch
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Runs as soon as the coroutine is launched, without waiting for the relogin result.
        ExpressApplication.instance().mTopActivity?.let { ReportManager.reportDeviceInfoLocation(it) }
    }

    private fun notifyVersionUpdate(userData: UserData) {
        if (DownloadTask.isDowning) {
            return
        }
        val curDateTime = System.currentTimeMillis()
        val lastNotifyTime = ExpressPreference.getCustomAppProfile("last_notify_time")
        var lastDateTime: Long = 0
        // A missing timestamp counts as 0, so the elapsed time becomes the whole epoch and falls
        // outside the three-day window.
        if (!TextUtils.isEmpty(lastNotifyTime)) {
            lastDateTime = lastNotifyTime.toLong()
        }
        var isSameVersion = false
        val versionInfo = ExpressPreference.getAnyObject("version_info", VersionInfo::class.java)
        if (versionInfo != null) {
            isSameVersion = versionInfo.version == userData.version_info!!.version
        }

        val sinceLastNotify = curDateTime - lastDateTime
        // The upper bound is three days minus 1 ms. For example, a prompt 86,400,000 ms (one day)
        // ago for the same, optional version skips the dialog and stores the session. A zero or
        // negative gap, such as after the clock moved back, still shows the prompt.
        if (sinceLastNotify in 1..259199999) {
            if (!userData.version_info!!.compulsory && isSameVersion) {
                reloginSuccess(userData)
                return
            }
        }
        if (DownloadTask.isDowning) {
            return
        }
        val activity = ExpressApplication.instance().mTopActivity
        if (mUpdateDialog != null && mUpdateDialog!!.isShowing) {
            return
        }
        // Stays null when there is no top activity or it is finishing. While a prompt is shown,
        // reloginSuccess is not called.
        mUpdateDialog = activity?.takeIf { !it.isFinishing }?.let { nonNullActivity ->
            nonNullActivity.alert(userData.version_info!!.release_note
                    ?: "", activity.getString(R.string.new_version_found)) {
                positiveButton(activity.getString(R.string.upgrade_now)) {
                    // Prevents a second download if one started after the dialog opened.
                    if (!DownloadTask.isDowning) {
                        DownloadTask(nonNullActivity, ApkUpdateCallback(nonNullActivity))
                                .execute(userData.version_info!!.download_url, "flash_express.apk")
                    }
                }
            }.show()
        }
        mUpdateDialog?.setCanceledOnTouchOutside(false)
        // Returning true for BACK consumes the key, so the prompt can only be left through its
        // button.
        mUpdateDialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private fun reloginSuccess(userData: UserData) {
        val activity = ExpressApplication.instance().mTopActivity
                ?.takeIf { !it.isFinishing }
                ?: return
        // The server time is in seconds. If the device runs three minutes ahead, the difference is
        // 180,000 ms, which is over 120,000 and triggers the time-error dialog.
        if (abs((userData.current_time!!.toLong() * 1000) - System.currentTimeMillis()) > MAXIMUM_DIFFERENCE) {
            // Assigned after the alert is built, so the confirm lambda can dismiss its own dialog.
            var timeErrorAlert: DialogInterface? = null
            ExpressApplication.instance().mTopActivity?.takeIf { !it.isFinishing }?.let {
                timeErrorAlert = it.alert {
                    setCustomView(HintDialogView(ExpressApplication.instance().mTopActivity!!).setViewText(activity.getString(R.string.timeError), activity.getString(R.string.knows)).onConfirmClickListener {
                        toLogin()
                        toStepTime()
                        timeErrorAlert?.dismiss()
                    })
                    onCancelled {
                        toLogin()
                        toStepTime()
                    }
                }.show()
            }
            // With a skewed clock the session is never saved.
            return
        }
        if (userData.sessionid == null) {
            return
        }
        if (userData.tid == null) {
            return
        }
        UserDataServiceFileImpl.getInstance().saveUserInfo(userData)
        AnalysisUtil.sendRegistrationToServer()
    }

    private fun toStepTime() {
        // NEW_TASK is required because the intent is started from the application context rather
        // than an activity.
        ExpressApplication.instance().startActivity(Intent(Settings.ACTION_DATE_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * 跳转登录页面
     */
    fun toLogin() {
        // Local state is cleared even when there is no activity to navigate from.
        ExpressApplication.instance().mConfig.unConfig(ExpressApplication.instance())
        //清除用户信息
        UserDataServiceFileImpl.getInstance().clearUserInfo()
        ExpressPreference.clearAppPreferences()
        val activity = ExpressApplication.instance().mTopActivity ?: return
        // No navigation happens if the login or welcome screen is already on top.
        if (activity.javaClass.canonicalName == "com.velmebex.backyard.login.LoginActivity"
                || activity.javaClass.canonicalName == "com.velmebex.backyard.welcome.WelcomeActivity") {
            return
        }
        // Makes LoginActivity the root of a fresh task, so the current activity is finished after
        // it starts.
        val intent = Intent.makeRestartActivityTask(ComponentName(activity, Class.forName("com.velmebex.backyard.login.LoginActivity")))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
