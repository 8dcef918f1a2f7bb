/*
 * Re-authenticates the stored session with the server and acts on the reply. reLogin2Server sends
 * the saved tid and sessionid. A success reply goes to notifyVersionUpdate when it carries version
 * info, and to reloginSuccess when it does not. An error reply with CODE_NEW_VERSION also goes to
 * notifyVersionUpdate, while other error codes show a message that clears the user and restarts at
 * the login activity. reloginSuccess saves the refreshed user only if the server and device clocks
 * agree within two minutes. The known version and the last notify time are read from
 * AppProfileStore.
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
import com.velmebex.common.AppResources
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.download.ApkDownloadTask
import com.velmebex.core.download.ApkUpdateCallback
import com.velmebex.core.net.CODE_NEW_VERSION
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.data.local.store.AppProfileStore
import com.velmebex.express.login.data.ReLoginRequestBody
import com.velmebex.express.login.data.UserData
import com.velmebex.express.login.data.VersionInfo
import com.velmebex.express.point.AnalysisUtil
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.widget.dialog.HintDialogView
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ReLoginService {

    companion object {
        /**
         * Allowed gap between the server and device clocks, in milliseconds: 120 * 1000 = 120000,
         * which is two minutes.
         */
        const val MAXIMUM_DIFFERENCE = 120 * 1000
    }

    private fun notifyVersionUpdate(userData: UserData) {
        val currentTime = System.currentTimeMillis()
        val lastNotifyTime = AppProfileStore.getCustomAppProfile("last_notify_time")
        // Milliseconds since the stored notify time, or 0 when none is stored. A value of 0 fails
        // the delTime > 0 test below, so the update dialog is shown.
        val delTime = if (!TextUtils.isEmpty(lastNotifyTime))
            currentTime - (lastNotifyTime!!.toLong())
        else
            0L
        val versionInfo = AppProfileStore.getAnyObject("version_info", VersionInfo::class.java)
        // True only when the version saved from an earlier reply equals this reply's version. A
        // missing saved object gives false.
        val hasVersionSave = versionInfo?.let { it.version == userData.version_info!!.version } ?: false
        // a non-compulsory update of an already known version is prompted at most once every three days
        val alertDialog = if (delTime > 0 && delTime < 3 * 24 * 60 * 60 * 1000 && !userData.version_info!!.compulsory && hasVersionSave) {
            // Example: same version, not compulsory, notified one day ago, so this branch treats
            // the reply as a plain success and shows no dialog. At four days the dialog would be
            // shown instead.
            reloginSuccess(userData)
            null
        } else {
            // The dialog is built only when a top activity exists and is not finishing. Otherwise
            // alertDialog stays null, and the user data is neither prompted for nor saved on this
            // path.
            ExpressApplication.applicationAccess.instance().mTopActivity?.let {
                val activity = if (!it.isFinishing) it else null
                activity?.alert(message = userData.version_info!!.release_note ?: "", title = it.getString(AppResources.string.new_version_found)) {
                    val resource = it.getString(AppResources.string.upgrade_now)
                    positiveButton(resource) {
                        // Accepting starts an APK download from download_url under the file name
                        // "flash_express.apk".
                        val task = ApkDownloadTask(activity, ApkUpdateCallback(activity))
                        task.execute(userData.version_info?.download_url, "flash_express.apk")
                    }
                }?.show()
            }
        }
        alertDialog?.setCanceledOnTouchOutside(false)
        // The listener returns true for the back key, which consumes it. Together with the
        // outside-touch setting, the dialog can only be left through its button.
        alertDialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    private fun reloginSuccess(userData: UserData) {
        ExpressApplication.applicationAccess.let { appAccess ->
            appAccess.instance().mTopActivity?.let { topActivity ->
                val liveActivity = if (!topActivity.isFinishing) topActivity else null
                if (liveActivity != null) {
                    //check system time
                    val currentResTime = userData.current_time
                    val currentDeTime = System.currentTimeMillis()
                    // current_time is in seconds and is scaled to milliseconds. Example: server
                    // 1000 s gives 1,000,000 ms; with a device time of 1,130,000 ms the gap is
                    // 130,000 > 120,000, so the time-error dialog appears.
                    if (Math.abs(currentResTime * 1000 - currentDeTime) > MAXIMUM_DIFFERENCE) {
                        // Declared before the alert is built so that the confirm lambda can
                        // dismiss the dialog once show() has assigned it.
                        var timeErrorAlert: DialogInterface? = null
                        appAccess.instance().mTopActivity.let {
                            val activity = if (it?.isFinishing == true) null else it
                            if (activity != null) {
                                timeErrorAlert = activity.alert {
                                    val view = HintDialogView(appAccess.instance().mTopActivity!!)
                                    val timeError = topActivity.getString(AppResources.string.timeError)
                                    val knows = topActivity.getString(AppResources.string.knows)
                                    customView = view.setViewText(timeError, knows).onConfirmClickListener {
                                        // Confirm and cancel both log out to the login page and
                                        // then open the system date settings. The user data from
                                        // this reply is not saved on this branch.
                                        toLoginPage()
                                        toStepTime()
                                        timeErrorAlert?.dismiss()
                                    }
                                    onCancelled {
                                        toLoginPage()
                                        toStepTime()
                                    }
                                }.show()
                            }
                        }
                    } else {
                        // With the clocks in tolerance, the user is saved and registration is sent
                        // only when both sessionid and tid are non-null.
                        userData.sessionid?.let {
                            if (userData.tid != null) {
                                UserDataServiceFileImpl.getInstance().saveUserInfo(userData)
                                AnalysisUtil.helper.sendRegistrationToServer()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun toLoginPage() {
        val appAccess = ExpressApplication.applicationAccess
        appAccess.instance().mTopActivity?.let {
            // The config is undone and the stored user cleared before the restart intent, which
            // clears the existing task and roots it at LoginActivity.
            appAccess.instance().mConfig.unConfig(appAccess.instance())
            UserDataServiceFileImpl.getInstance().saveUserInfo(null)
            val logoutIntent = Intent.makeRestartActivityTask(ComponentName(it, "com.velmebex.backyard.login.LoginActivity"))
            it.startActivity(logoutIntent)
        }

    }

    private fun toStepTime() {
        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
        // NEW_TASK is needed because the intent is started from the application object, not from
        // an activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        ExpressApplication.applicationAccess.instance().startActivity(intent)
    }


    fun reLogin2Server() {
        val userInfo = UserDataServiceFileImpl.getInstance().userInfo
        // With no stored user, nothing runs, including the device report below.
        if (userInfo != null) {
            // Runs on the main dispatcher, so dialogs are created on the UI thread while the
            // network await suspends.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val responseData = Retrofit.Builder()
                            .client(OKHttpWrapper.getClientInstance())
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(fetchCallUrl())
                            .build()
                            .create(LoginService::class.java)
                            .relogin(ReLoginRequestBody(userInfo.tid, userInfo.sessionid))
                            .awaitFlashResponse<ResponseData<UserData?>?>(true, true, true, type = object : TypeToken<ResponseData<UserData?>>() {}.type)
                    if (responseData != null) {
                        // Only CODE_SUCCESS reaches the version and success handling. Other
                        // non-throwing replies just store their version info below.
                        if (responseData.code == CODE_SUCCESS) {
                            (responseData.data as UserData).apply {
                                version_info?.apply {
                                    notifyVersionUpdate(responseData.data as UserData)
                                } ?: reloginSuccess(responseData.data as UserData)

                            }
                        }
                        // Saved after notifyVersionUpdate has run, so that check compares against
                        // the previously stored version. A reply without version info stores null.
                        AppProfileStore.saveAnyObject("version_info", (responseData.data as UserData?)?.version_info)
                    }
                } catch (response: FlashErrorResponse) {
                    (response.errorResponse as? ResponseData<*>?)?.run {
                        // An error reply flagged as a new version is routed to the update prompt
                        // with its own data.
                        if (code == CODE_NEW_VERSION) {
                            notifyVersionUpdate(data!! as UserData)
                        } else {
                            var alertDialog: AlertDialog? = null
                            ExpressApplication.applicationAccess.instance().mTopActivity?.let { topActivity ->
                                val activity = if (!topActivity.isFinishing) topActivity else null
                                if (activity != null) {
                                    alertDialog = activity.alert(message = message) {
                                        // Accepting clears the stored user and restarts the task
                                        // at LoginActivity.
                                        positiveButton(android.R.string.yes) { UserDataServiceFileImpl.getInstance().saveUserInfo(null)
                                            val logoutIntent = Intent.makeRestartActivityTask(ComponentName(topActivity, "com.velmebex.backyard.login.LoginActivity"))
                                            topActivity.startActivity(logoutIntent) }
                                    }.show()
                                }
                            }
                            alertDialog?.setCanceledOnTouchOutside(false)
                        }
                        // Version info from the error body is stored just like in the success
                        // path.
                        AppProfileStore.saveAnyObject("version_info", (data as UserData?)?.version_info)
                    }
                } catch (e: IOException) {
                    // Network failures are only printed; the user sees no dialog and the session
                    // is kept.
                    e.printStackTrace()
                }
            }
            // Runs right after the coroutine is launched, without waiting for the re-login reply.
            ExpressApplication.applicationAccess.let {
                it.instance().mTopActivity?.let { ctx ->
                    ReportManager(it.instance()).reportDeviceInfoLocation(ctx)

                }
            }
        }
    }
}
