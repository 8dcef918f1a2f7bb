package com.velmebex.core.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.down.clearFileProviderCache
import com.velmebex.backyard.down.installedApk
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.backyard.report.ReportManager
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.changhost.ChangeBaseUrlFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.VersionInfo

@RunWith(RobolectricTestRunner::class)
class ApkDownloadTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @Before
    fun device() {
        // Downloads need mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Each test starts with an empty file provider cache.
        clearFileProviderCache()
        // Without this permission the APK could not be handed to the installer.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
    }

    /** Publishes [apk] as the latest version, lets the device-info report find it and taps "Upgrade now". */
    private fun upgradeTo(apk: String): ShellActivity {
        loggedIn()
        // The download URL points at the fake server's apk path. The file name decides whether it
        // succeeds: one test asks for an existing name, the other for a missing one.
        serverRule.server.state.latestVersion = VersionInfo("2.0.0", false, "${serverRule.server.host}/apk/$apk", "Faster punches")
        val activity = Robolectric.buildActivity(ShellActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShellActivity::class.java)
                .putExtra(ShellActivity.FRAGMENT_KEY, ChangeBaseUrlFragment::class.java.name)).setup().get()
        ReportManager.reportDeviceInfoLocation(activity)
        // The update dialog appears only after the report's answer arrives.
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Faster punches", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun versionUpdateDialogDownloadsTheLatestApkForTheInstaller() {
        val activity = upgradeTo("com.velmebex.backyard.apk")
        assertTrue(idleUntil { activity.installedApk() != null })
        assertTrue(activity.installedApk()!!.contains("package=com.velmebex.backyard"))
    }

    @Test
    fun aFailedDownloadSaysSoAndHandsNothingToTheInstaller() {
        val activity = upgradeTo("com.velmebex.missing.apk")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast())
        // No activity was started, so nothing reached the installer.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // The task must not stay marked as downloading after a failure.
        assertFalse(DownloadTask.isDowning)
    }
}
