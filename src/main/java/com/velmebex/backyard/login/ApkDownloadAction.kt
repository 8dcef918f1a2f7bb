/*
 * Dialog callback that starts an APK download for the version info in userData, with the
 * fragment's activity backing both the task and its update callback.
 */
package com.velmebex.backyard.login

import android.content.DialogInterface

import com.velmebex.core.download.ApkUpdateCallback
import com.velmebex.core.download.DownloadTask
import com.velmebex.express.login.data.UserData

class ApkDownloadAction internal constructor(
    private val fragment: LoginFragment,
    private val userData: UserData
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        // A null download_url is passed on to execute without a check.
        DownloadTask(fragment.requireActivity(), ApkUpdateCallback(fragment.requireActivity())).execute(
            userData.version_info?.download_url,
            "flash_express.apk"
        )
    }
}
