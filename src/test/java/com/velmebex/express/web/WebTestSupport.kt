package com.velmebex.express.web

import android.content.Intent
import android.os.Looper
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.core.BaseURL
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The web host of the app's current environment (in tests: the server stand-in, whose root is a plain page). */
fun webHost(): String = BaseURL.webHostUrl(ExpressApplication.serverMode, "web")

/** The in-app browser for [url], started as the app's callers do: FlashWebActivity with its extras. */
fun browser(url: String = webHost(), extras: Intent.() -> Unit = {}): ActivityController<FlashWebActivity> =
    Robolectric.buildActivity(
        FlashWebActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FlashWebActivity::class.java)
            .putExtra(FlashWebActivity.WEB_PARAM_URL, url).apply(extras)
    ).setup()

/**
 * The activity after setup, which has already run create, start and resume.
 */
fun openPage(url: String = webHost(), extras: Intent.() -> Unit = {}): FlashWebActivity = browser(url, extras).get()

val FlashWebActivity.webView: ScrollWebView get() = findViewById(R.id.webView)

/** Robolectric's web view runs no page: its shadow tells what the view was asked to load. */
val FlashWebActivity.page: ShadowWebView get() = shadowOf(webView)

/**
 * first() throws if no WebViewFragment is attached.
 */
val FlashWebActivity.webFragment: WebViewFragment
    get() = supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().first()

/** The object registered for the page's script as window.FLEJSBridge. */
val FlashWebActivity.bridge: WebViewJsInterface get() = page.getJavascriptInterface("FLEJSBridge") as WebViewJsInterface

/** Runs [call] as the page's script does (on the web view's bridge thread), then lets the main thread catch up. */
fun fromPage(call: () -> Unit) {
    // The error is carried out of the thread, because an exception thrown there would not fail the
    // test by itself.
    var error: Throwable? = null
    // join makes the call finish before the main looper runs.
    thread(name = "JavaBridge") { try { call() } catch (e: Throwable) { error = e } }.join()
    error?.let { throw it }
    // Work the bridge posted to the main thread runs before the caller checks anything.
    shadowOf(Looper.getMainLooper()).idle()
}
