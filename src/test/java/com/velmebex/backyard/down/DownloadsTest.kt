package com.velmebex.backyard.down

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.R
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** What the installer is handed: the FileProvider uri of the downloaded APK (the manifest entry of the file behind it). */
fun Activity.installedApk(): String? {
    // peekNextStartedActivity does not consume the intent, so this can be called again and stays
    // null until the installer intent is started.
    val install = shadowOf(this).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_VIEW } ?: return null
    assertEquals("application/vnd.android.package-archive", install.type)
    assertEquals("content://com.velmebex.backyard/download/flash_express.apk", install.data.toString())
    assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    // Reads the APK's first zip entry as text, which is where the package name is checked.
    return ZipInputStream(File(externalCacheDir, "download/flash_express.apk").inputStream()).use { it.nextEntry; it.readBytes().decodeToString() }
}

/** Robolectric gives each test new app directories; FileProvider keeps the roots it first read in a static cache. */
fun clearFileProviderCache() = FileProvider::class.java.getDeclaredField("sCache").run {
    // sCache is a private static field, so it is reached through reflection.
    isAccessible = true
    (get(null) as HashMap<*, *>).clear()
}

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @Test
    fun downloadsListShowsTheInstallStateAndAnAppsApkGoesToTheInstaller() {
        loggedIn()
        // External storage has to count as mounted for the APK to be written under
        // externalCacheDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Cleared before the activity is built, so FileProvider reads this test's directories.
        clearFileProviderCache()
        val activity = Robolectric.buildActivity(DownActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id._recycler_down)
        assertTrue(idleUntil { list.childCount == 2 })
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("BackYard", "Courier"), rows.map { it.findViewById<TextView>(R.id._down_name).text.toString() })
        // this app is installed here, the courier app is not
        val buttons = rows.map { it.findViewById<Button>(R.id._down_action) }
        assertEquals(listOf("Installed", "Download"), buttons.map { it.text.toString() })
        assertEquals(listOf(false, true), buttons.map { it.isEnabled })
        buttons[1].performClick()
        assertTrue(idleUntil { activity.installedApk() != null })
        assertTrue(activity.installedApk()!!.contains("package=com.velmebex.courier"))
        // The download flag is reset once the download has finished.
        assertFalse(com.velmebex.core.download.DownloadTask.isDowning)
    }
}
