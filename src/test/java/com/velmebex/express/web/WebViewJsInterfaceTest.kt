package com.velmebex.express.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.lzy.imagepicker.bean.ImageItem
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.extension.FlashEvent
import com.velmebex.backyard.extension.LiveDataBus
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.passconfirm.PasswordConfirmFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs on Robolectric's JVM Android, so web view, location and storage are shadows that the test
 * drives by hand.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewJsInterfaceTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * A getter, so each use reads the application Robolectric set up for the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A page that has moved on twice from where it was opened. */
    private fun pageWithHistory() = openPage().apply {
        // The first entry is where the page opened and the next two are its moves, so one step
        // back lands on "#/a" and two reach the opening entry.
        page.pushEntryToHistory(webHost())
        page.pushEntryToHistory(webHost() + "#/a")
        page.pushEntryToHistory(webHost() + "#/b")
    }

    @Test
    fun titleToastAndReloadChangeThePageInPlace() {
        // The title starts as "Leave", so the assertion below sees the bridge change it.
        val activity = openPage { putExtra(FlashWebActivity.WEB_PARAM_TITLETEXT, "Leave") }
        fromPage { activity.bridge.fle_refreshTitle("Leave request") }
        assertEquals("Leave request", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        fromPage { activity.bridge.fle_showToast("Saved") }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        fromPage { activity.bridge.fle_reloadPage() }
        assertEquals(1, activity.page.reloadInvocations)
    }

    @Test
    fun landscapeHidesTheTitleBarAndPortraitBringsItBack() {
        // The controller is kept, not just the activity, so the configuration change can be driven
        // on this same instance later.
        val browser = browser()
        val activity = browser.get()
        // Fetched once: since the activity takes the turn itself, this same view must still be the
        // title bar after it.
        val titleBar = activity.findViewById<View>(R.id.webTitleBar)
        fromPage { activity.bridge.fle_hvScreen(true) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, titleBar.visibility)
        // the device turns; the activity takes the change itself (configChanges in the manifest)
        RuntimeEnvironment.setQualifiers("+land")
        browser.configurationChange()
        fromPage { activity.bridge.fle_hvScreen(false) }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.VISIBLE, titleBar.visibility)
    }

    @Test
    fun closePageStepsBackFirstWhileTheOtherClosingCallsCloseAtOnce() {
        // With history behind it, closePage steps back one entry instead of finishing.
        val stepping = pageWithHistory()
        fromPage { stepping.bridge.fle_closePage() }
        assertEquals(webHost() + "#/a", stepping.webView.url)
        assertFalse(stepping.isFinishing)

        // finishPage closes even though history is left to step back through.
        val finished = pageWithHistory()
        fromPage { finished.bridge.fle_finishPage() }
        assertTrue(finished.isFinishing)

        val refreshBack = openPage()
        fromPage { refreshBack.bridge.fle_closePageAndRefreshBack() }
        assertTrue(refreshBack.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(refreshBack).resultCode)

        val cod = openPage()
        fromPage { cod.bridge.fle_setCodEnabled(true) }
        assertTrue(cod.isFinishing)
        assertTrue(shadowOf(cod).resultIntent.getBooleanExtra("cod_enable", false))
    }

    @Test
    fun aPushedPageOpensForAResultAndThisPageReloadsWhenItReportsSuccess() {
        val activity = openPage()
        // Cancel first, then OK: only the OK result may reload, so the count ends at 1, not 2.
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            fromPage { activity.bridge.fle_pushNewWebview(webHost() + "#/detail") }
            // nextStartedActivityForResult takes the start off the queue, so each pass sees its
            // own push.
            val pushed = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(FlashWebActivity::class.java.name, pushed.component!!.className)
            assertEquals(webHost() + "#/detail", pushed.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
            shadowOf(activity).receiveResult(pushed, result, null)
        }
        assertEquals(1, activity.page.reloadInvocations)
    }

    @Test
    fun backToRootAndClearStackRestartTheHistory() {
        val activity = pageWithHistory()
        fromPage { activity.bridge.fle_backToRootPage(webHost() + "#/home") }
        // From "#/b", two steps back reach the opening entry before the root url is loaded.
        assertEquals(2, activity.page.goBackInvocations)
        assertEquals(webHost() + "#/home", activity.page.lastLoadedUrl)
        assertFalse(activity.webView.canGoBack())
        // An empty url reloads the page instead of loading one.
        fromPage { activity.bridge.fle_backToRootPage("") }
        assertEquals(1, activity.page.reloadInvocations)

        val restarted = pageWithHistory()
        fromPage { restarted.bridge.fle_clearStackToStart(webHost() + "#/start") }
        assertEquals(webHost() + "#/start", restarted.page.lastLoadedUrl)
        // once the web view records the visit, the pages before it are forgotten
        restarted.page.webViewClient.doUpdateVisitedHistory(restarted.webView, webHost() + "#/start", false)
        assertFalse(restarted.webView.canGoBack())
    }

    @Test
    fun badgeMessageButtonNotifyNativeAndContractReachTheApp() {
        val activity = openPage()
        // Re-reads the broadcasts on each call, so it sees those sent after it was made.
        val sent = { shadowOf(app).broadcastIntents.map { it.action } }
        fromPage { activity.bridge.fle_refreshBadge() }
        assertTrue(sent().contains("com_velmebex_express_web_message_num"))
        fromPage { activity.bridge.fle_setMessageButtonEnabled() }
        assertTrue(sent().contains("com_velmebex_express_web_message_btn"))
        fromPage { activity.bridge.fle_notifyNative("""{"type":"approval_badge_update","data":"7"}""") }
        // The "data" string arrives in the event unchanged.
        assertEquals(FlashEvent(FlashEvent.TYPE_APPROVAL_BADGE, "7"), LiveDataBus.getInstance().value!!.peekContent())
        // Even with an empty target, the password confirmation opens inside BackYardShellActivity.
        fromPage { activity.bridge.fle_showPasswordPageTo("") }
        val contract = shadowOf(activity).nextStartedActivity
        assertEquals(BackYardShellActivity::class.java.name, contract.component!!.className)
        assertEquals(PasswordConfirmFragment::class.java.canonicalName, contract.getStringExtra("fragment_class_name"))
    }

    @Test
    fun locationIsHandedToThePage() {
        // Granted up front, so the test needs no permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.75; longitude = 100.5 }
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        val activity = openPage()
        fromPage { activity.bridge.fle_location() }
        // The fix is delivered after the bridge call, once the page's request can be listening for
        // it.
        locations.simulateLocation(here)
        // The answer reaches the page later, so the test waits for it.
        assertTrue(idleUntil { activity.page.lastLoadedUrl.startsWith("javascript:") })
        // The fix 13.75 / 100.5 reaches getLocal as JSON inside a single-quoted string.
        assertEquals("javascript:getLocal('{\"lat\":13.75,\"lng\":100.5}')", activity.page.lastLoadedUrl)
    }

    @Test
    fun imagesAreBrowsedAndSaved() {
        val activity = openPage()
        // Index 1 selects the second of the two images.
        fromPage { activity.bridge.fle_browseImg("""{"imageArr":["${webHost()}a.png","${webHost()}b.png"],"index":1}""") }
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(WebImageDisplayActivity::class.java.name, browse.component!!.className)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val items = browse.getSerializableExtra(WebImageDisplayActivity.EXTRA_IMAGE_ITEMS) as ArrayList<ImageItem>
        assertEquals(listOf("${webHost()}a.png", "${webHost()}b.png"), items.map { it.path })
        assertEquals(1, browse.getIntExtra(WebImageDisplayActivity.EXTRA_SELECTED_IMAGE_POSITION, 0))
        val viewer = Robolectric.buildActivity(WebImageDisplayActivity::class.java, browse).setup().get()
        // Position 1 shows one-based: the second of 2 images is "2/2".
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.tv_des).text.toString())

        // Fresco's default native memory needs its .so, which a JVM lacks: the same pipeline on Java memory
        Fresco.shutDown()
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs() // there on a device
        // Four known bytes, so the saved copy can be compared byte for byte.
        val image = File(app.cacheDir, "receipt.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        fromPage { activity.bridge.fle_saveImages(image.path) }
        // storage permission first: asked for, then granted by the user
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "success" })
        // The folder started empty, so its single file is the saved copy.
        val saved = File(Environment.getExternalStorageDirectory(), "DCIM/camera").listFiles()!!.single()
        assertEquals(listOf<Byte>(1, 2, 3, 4), saved.readBytes().toList())
    }
}
