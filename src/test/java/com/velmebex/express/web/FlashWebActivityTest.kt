package com.velmebex.express.web

import android.app.Activity
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.TextView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.loggedIn
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlashWebActivityTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * Reads the title view's text at the moment of the call.
     */
    private val FlashWebActivity.shownTitle get() = findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun opensThePageUnderTheTitleBar() {
        val activity = openPage { putExtra(FlashWebActivity.WEB_PARAM_TITLETEXT, "Leave") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webTitleBar).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_back).visibility)
        assertEquals("Leave", activity.shownTitle)
        assertEquals(webHost(), activity.page.lastLoadedUrl)
        // Only the header's presence is checked, not its value.
        assertTrue(activity.page.lastAdditionalHttpHeaders.containsKey("Accept-Language"))
        // the page's own title does not replace the one the caller gave
        activity.page.webChromeClient.onReceivedTitle(activity.webView, "Other")
        assertEquals("Leave", activity.shownTitle)
    }

    @Test
    fun withoutTitleTextThePagesTitleShowsAndTheExtrasHideBarAndBack() {
        val activity = openPage {
            putExtra(FlashWebActivity.WEB_PARAM_WITHTITLEBACK, false)
        }
        // the title the stand-in's page carries, handed over as the web view does once it has read it
        val pageTitle = Regex("<title>(.*)</title>").find(URL(webHost()).readText())!!.groupValues[1]
        activity.page.webChromeClient.onReceivedTitle(activity.webView, pageTitle)
        assertEquals("BackYard", activity.shownTitle)
        // INVISIBLE rather than GONE, so the back button still takes its place in the bar.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.iv_back).visibility)

        val hidden = openPage { putExtra(FlashWebActivity.WEB_PARAM_TITLEVISIBLE, false) }
        // GONE, so the bar takes no space at all.
        assertEquals(View.GONE, hidden.findViewById<View>(R.id.webTitleBar).visibility)
    }

    @Test
    fun backAndTheTitlesBackGoBackInThePageHistoryThenClose() {
        val activity = openPage()
        // The shadow's history is filled by hand, since no page runs here.
        activity.page.pushEntryToHistory(webHost())
        activity.page.pushEntryToHistory(webHost() + "#/leave")
        activity.page.pushEntryToHistory(webHost() + "#/leave/new")
        activity.onBackPressed()
        assertEquals(webHost() + "#/leave", activity.webView.url)
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(webHost(), activity.webView.url)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // At the first entry back has nowhere left to go, so the activity closes.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backIsHeldOrAnsweredByPagesThatSaySo() {
        // a link to a page with backVisible=false in its hash query: no back button, and back does nothing
        val held = openPage()
        // The return value is not checked; only the effect on back matters here.
        held.page.webViewClient.shouldOverrideUrlLoading(held.webView, webHost() + "#/sign?backVisible=false")
        assertEquals(View.INVISIBLE, held.findViewById<View>(R.id.iv_back).visibility)
        held.onBackPressed()
        assertFalse(held.isFinishing)
        // the exam list runs its own back in the page
        val exam = openPage()
        exam.page.pushEntryToHistory(webHost() + "#/examination-list")
        exam.onBackPressed()
        assertFalse(exam.isFinishing)
        // The page handles its own back through this script, and the activity stays open.
        assertEquals("javascript:returnStoredShow()", exam.page.lastEvaluatedJavascript)
        // the inventory list closes reporting success to its caller
        val inventory = openPage()
        inventory.page.pushEntryToHistory(webHost() + "#/inventoryList")
        inventory.onBackPressed()
        assertTrue(inventory.isFinishing)
        // RESULT_OK is what tells the caller the inventory page ended well.
        assertEquals(Activity.RESULT_OK, shadowOf(inventory).resultCode)
    }

    @Test
    fun cookiesAndSettingsComeFromTheManifestsWebConfig() {
        val user = loggedIn()
        val activity = openPage { putExtra(FlashWebActivity.WEB_PARAM_ZOOMABLE, true) }
        // WebConfigImp's WebCookieInjector sets them for the company's domains and the Develop web host the page is on
        val cookies = CookieManager.getInstance().getCookie(webHost())
        // The cookie string is passed as the assertion message, so a failure shows what was
        // actually set.
        assertTrue(cookies, cookies.contains("FLE-SESSION-ID=${user.sessionid}"))
        assertTrue(cookies, cookies.contains("Accept-Language=en"))
        assertTrue(cookies, cookies.contains("CURRENT_ZONE=+07:00"))
        val settings = activity.webView.settings
        assertTrue(settings.javaScriptEnabled)
        assertTrue(settings.domStorageEnabled)
        // LOAD_NO_CACHE: every load goes to the network.
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.cacheMode)
        assertTrue(settings.supportZoom())
        assertTrue(settings.builtInZoomControls)
        assertFalse(settings.mediaPlaybackRequiresUserGesture)
        // Registered under FLEJSBridge, the name the page's script calls.
        assertTrue(activity.page.getJavascriptInterface("FLEJSBridge") is WebViewJsInterface)
    }
}
