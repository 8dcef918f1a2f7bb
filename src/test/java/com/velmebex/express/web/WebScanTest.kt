package com.velmebex.express.web

import android.app.Activity
import android.os.Looper
import com.huawei.hms.hmsscankit.RemoteView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.express.web.scan.WebScanCodeFragment
import com.velmebex.widget.titlebar.TitleBar
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebScanTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * Null whenever the scanner is not the top fragment.
     */
    private val FlashWebActivity.scanner get() = topFragment as? WebScanCodeFragment

    /** A code with characters that must stay inside the script's string literal. */
    private val code = "TH01'23\"45"

    @Test
    fun theScanLinkOpensTheScannerAndItsCodeReachesThePage() {
        val activity = openPage()
        // True means the app takes the scan link over instead of loading it.
        assertTrue(activity.page.webViewClient.shouldOverrideUrlLoading(activity.webView, "velmebex://fe/page?scan"))
        // The scanner is added on the main looper, so the looper has to run before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.scanner != null)
        assertTrue(RemoteView.scanCode(code))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.scanner)
        // The double quote is escaped inside the literal and the single quote is kept as it is.
        assertEquals("javascript:nativeScanResult(\"TH01'23\\\"45\")", activity.page.lastLoadedUrl)

        // the scanner left with its back button: the page reloads
        activity.page.webViewClient.shouldOverrideUrlLoading(activity.webView, "velmebex://fe/page?scan")
        shadowOf(Looper.getMainLooper()).idle()
        activity.scanner!!.requireView().findViewById<TitleBar>(R.id.titleBar).back.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.scanner)
        // Leaving the scanner by its back button reloads the page exactly once.
        assertEquals(1, activity.page.reloadInvocations)
    }

    @Test
    fun successiveScanningHandsEachCodeOnAfterThePageAnswers() {
        val activity = openPage(webHost() + "#/manualInventory")
        fromPage { activity.bridge.fle_startCameraScan(true) }
        assertTrue(activity.scanner != null)
        assertTrue(RemoteView.scanCode(code))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:nativeScanResult(\"TH01'23\\\"45\")", activity.page.lastLoadedUrl)
        // the scanner stays open but waits for the page
        assertTrue(activity.scanner != null)
        // false: the scanner refuses a code until the page has answered.
        assertFalse(RemoteView.scanCode("TH02"))
        fromPage { activity.bridge.fle_showToast("Got it") }
        // The page's toast is its answer; within two seconds of it the scanner takes codes again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(RemoteView.scanCode("TH02"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:nativeScanResult(\"TH02\")", activity.page.lastLoadedUrl)

        // the page ends the scanning and opens the next page; the manual inventory page closes, reporting success
        // (Robolectric's view reports the last script it was given as its URL; a real one still shows the page's)
        activity.page.pushEntryToHistory(webHost() + "#/manualInventory")
        fromPage { activity.bridge.fle_closeScanPageAndOpen(webHost() + "#/list") }
        // Closing the scan page removes the scanner at once.
        assertEquals(null, activity.scanner)
        val next = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(webHost() + "#/list", next.getStringExtra(FlashWebActivity.WEB_PARAM_URL))
        // With the manual inventory page in history, the activity finishes with RESULT_OK.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
