/*
 * Exposes methods that page JavaScript in the hosting WebView calls on this object, each turning a
 * page request into a native action on the owning fragment, its activity or the web view. Most
 * methods first check that the fragment's activity exists and is not finishing, then use
 * runOnUiThread, because JavascriptInterface calls arrive on a background bridge thread and views
 * may only be touched on the main thread. Several requests are handed to the fragment's
 * schemaIntercepter as fixed URIs along with its webView and webMetadata. The scan methods share
 * WebScanCodeFragment's static state: fle_startCameraScan can install a callback that feeds each
 * result back to the page, and a visibility callback that clears it once the page is shown again.
 */
package com.velmebex.express.web

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.web.domain.NotifyNativeData
import com.velmebex.express.web.image.WebImageData
import com.velmebex.express.web.scan.WebScanCodeFragment
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import java.net.URLEncoder
import org.json.JSONObject
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * Holds the fragment whose activity, views and helpers the calls act on, and the web view that
 * navigation and script callbacks target.
 */
class WebViewJsInterface(
        private val webViewFragment: WebViewFragment,
        private val webView: ScrollWebView
) {
    /**
     * Going back one step at a time until canGoBack is false leaves the first history entry
     * showing. With a non-empty url the history is then cleared and url loaded; a null or "" url
     * reloads that first page instead.
     */
    @JavascriptInterface
    fun fle_backToRootPage(url: String?) {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            // unwind the history back to the first page
            while (webView.canGoBack()) {
                webView.goBack()
            }
            if (!TextUtils.isEmpty(url)) {
                webView.clearHistory()
                webView.loadUrl(url)
            }else{
                webView.reload()
            }
        }
    }

    /**
     * Each URL goes through the fragment's permission-checked download, in argument order; a call
     * with no arguments does nothing.
     */
    @JavascriptInterface
    fun fle_saveImages(vararg imageUrls:String){
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread { for(imageUrl in imageUrls){
            webViewFragment.downloadImageWithPermissionCheck(imageUrl)
        } }
    }

    /**
     * The ?. chain does nothing when the fragment has no view yet or its layout has no tv_title.
     */
    @JavascriptInterface
    fun fle_refreshTitle(title: String) {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment.view?.findViewById<TextView>(R.id.tv_title)?.text = title
        }
    }

    /**
     * Starts a new FlashWebActivity for result under REQ_CODE_NEW_WEB_ACTIVITY, passing url and
     * the fragment's current overrideInNewPage value.
     */
    @JavascriptInterface
    fun fle_pushNewWebview(url: String) {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment.startActivityForResult<FlashWebActivity>(WebViewFragment.REQ_CODE_NEW_WEB_ACTIVITY,
                    FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to webViewFragment.overrideInNewPage,
                    FlashWebActivity.WEB_PARAM_URL to url)
        }
    }

    /**
     * Finishing is checked again inside the posted block, because the activity can start finishing
     * between the outer check and the block running.
     */
    @JavascriptInterface
    fun fle_closePage() {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment._mActivity.takeIf { !it.isFinishing }?.onBackPressed()
        }
    }

    @JavascriptInterface
    fun fle_reloadPage() {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment.view?.findViewById<ImageView>(R.id.refresh)?.performClick()
        }
    }

    @JavascriptInterface
    fun fle_closeThisWindow() {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment._mActivity?.takeIf { !it.isFinishing }?.onBackPressed()
        }
    }

    /**
     * Calls finish directly rather than onBackPressed, so any back handling in the activity is
     * skipped.
     */
    @JavascriptInterface
    fun fle_finishPage() {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment._mActivity?.takeIf { !it.isFinishing }?.let { activity ->
                activity.finish()
            }
        }
    }

    /**
     * Runs on the bridge thread and only sets a flag: type 1 makes onlyCameraAllowed true, any
     * other value such as 0 or 2 makes it false.
     */
    @JavascriptInterface
    fun fle_cameraType(type: Int) {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        webViewFragment.fileUploadWebChromeClient.apply {
            this.onlyCameraAllowed = type == 1
        }
    }

    /**
     * setResult comes before finish so the caller receives RESULT_OK with the boolean extra
     * "cod_enable"; both run on the bridge thread.
     */
    @JavascriptInterface
    fun fle_setCodEnabled(enabled: Boolean) {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.setResult(RESULT_OK, Intent().apply {
            this.putExtra("cod_enable", enabled)
        })
        webViewFragment._mActivity.takeIf { !it.isFinishing }?.let {
            it.finish()
        }
    }

    /**
     * Loads the URLs in order and sets mNeedClearHistory only after the first one, e.g. for ("a",
     * "b") it loads a, sets the flag, then loads b; no URLs leaves the flag untouched.
     */
    @JavascriptInterface
    fun fle_clearStackToStart(vararg urls: String?) {
        val activity = webViewFragment._mActivity
        activity.runOnUiThread {
            for ((index, url) in urls.withIndex()) {
                webView.loadUrl(url)
                if (index == 0) {
                    webViewFragment.mNeedClearHistory = true
                }
            }
        }

    }

    /**
     * Posts setNextButtonEnabled to the UI thread; unlike most methods here it skips the activity
     * check.
     */
    @JavascriptInterface
    fun fle_setMessageButtonEnabled() {
        webViewFragment._mActivity.runOnUiThread {
            webViewFragment.setNextButtonEnabled()
        }
    }

    /**
     * Sends a broadcast with a fixed action and no extras; no view is touched, so it stays on the
     * bridge thread.
     */
    @JavascriptInterface
    fun fle_refreshBadge() {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        val intent = Intent("com_velmebex_express_web_message_num")
        activity.sendBroadcast(intent)
    }

    /**
     * Runs the fragment's getLocation on the UI thread.
     */
    @JavascriptInterface
    fun fle_location() {
        webViewFragment._mActivity.runOnUiThread { webViewFragment.getLocation() }
    }

    /**
     * Hands a fixed electronicContract URI to the fragment's schemaIntercepter; nothing happens
     * when the fragment's webView or intercepter is null.
     */
    @JavascriptInterface
    fun fle_showPasswordPageTo(urls: String) {
        val context = webViewFragment._mActivity
        if (context == null || context.isFinishing) return
        webViewFragment.run {
            // Inside run, webView resolves to the fragment's nullable property, and return leaves
            // fle_showPasswordPageTo itself.
            webView ?: return
            schemaIntercepter?.interceptUrl(_mActivity,
                    Uri.parse("flashbackyard://fe/electronicContract"),
                    webView,
                    webMetadata)
        }
    }

    /**
     * Passes type straight to the fragment's permission-checked camera method, without an activity
     * check.
     */
    @JavascriptInterface
    fun fle_walletImg(type: Int){
        webViewFragment.cameraImgPermissionWithPermissionCheck(type)
    }

    /**
     * Forwards token and url to the fragment's permission-checked biopsy camera method.
     */
    @JavascriptInterface
    fun fle_walletBiopsy(token: String, url: String){
        webViewFragment.cameraBiopsyPermissionWithPermissionCheck(token,url)
    }

    /**
     * The message is URL-encoded so spaces, & or = can't split the query, e.g. code 500 with "a
     * b&c" gives code=500&errorMessage=a+b%26c.
     */
    @JavascriptInterface
    fun fle_walletNetErrory(code: Int, errorMessage: String){
        webViewFragment.run {
            webView ?: return
            schemaIntercepter?.interceptUrl(_mActivity,
                    Uri.parse("velmebex://fe/errorByCode?code=$code&errorMessage=${URLEncoder.encode(errorMessage)}"),
                    webView,
                    webMetadata)
        }
    }

    /**
     * Gson fills WebImageData from the JSON keys; a null or empty imageArr returns early. For
     * {"imageArr":["a","b"],"index":1} two ImageItems are built and the viewer opens on position
     * 1. The ArrayList cast relies on map returning an ArrayList at runtime.
     */
    @JavascriptInterface
    fun fle_browseImg(jsonStr: String) {
        val params = Gson().fromJson(jsonStr, WebImageData::class.java)
        if (params.imageArr.isNullOrEmpty()) return
        val intent = Intent(ExpressApplication.instance(), WebImageDisplayActivity::class.java)
        val  imageItems = params.imageArr.map {
            ImageItem().apply {
                this.path = it
            }
        } as ArrayList<ImageItem>
        intent.putExtra("extra_image_items", imageItems)
        intent.putExtra("selected_image_position", params.index)
        intent.putExtra("extra_from_items", true)
        intent.putExtra("isDisplay", true)
        webViewFragment.startActivity(intent)
    }

    /**
     * RESULT_OK is set before the back press so the caller sees success when this activity closes;
     * only the back press needs the UI thread.
     */
    @JavascriptInterface
    fun fle_closePageAndRefreshBack() {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.setResult(RESULT_OK)
        activity.runOnUiThread { activity.onBackPressed() }
    }

    /**
     * Only type "approval_badge_update" is acted on; data's string form goes unencoded into count,
     * so a data of "3" yields ?count=3. Other types are ignored.
     */
    @JavascriptInterface
    fun fle_notifyNative(jsonStr: String) {
        val params = Gson().fromJson(jsonStr, NotifyNativeData::class.java)
        if (params.type == "approval_badge_update") {
            webViewFragment.run {
                webView ?: return
                schemaIntercepter?.interceptUrl(_mActivity,
                    Uri.parse("flashbackyard://fe/approvalBadgeUpdate?count=${params.data}"),
                    webView,
                    webMetadata)
            }
        }
    }

    /**
     * 相机scan二维码
     */
    @JavascriptInterface
    fun fle_startCameraScan(isSuccessive: Boolean) {
        // A non-successive scan passes no callback; a successive one passes a callback that sends
        // every result to the page's nativeScanResult.
        if (!isSuccessive) {
            webViewFragment.webSettingInjector.startCameraScan(webViewFragment, webViewFragment._mActivity, null)
        } else {
            webViewFragment.webSettingInjector.startCameraScan(webViewFragment, webViewFragment._mActivity, cameraScanResultCallback(webView))
        }
        // Installed after either kind of scan, so successive-scan state ends once the page becomes
        // visible again.
        webViewFragment.onVisibleCallback = visibleCallback(webView,this)
    }

    /**
     * After showing the toast, WebScanCodeFragment.resume is called on the UI thread.
     */
    @JavascriptInterface
    fun fle_showToast(message: String) {
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread { webViewFragment.run {
            mToast.setText(message)
            mToast.show()
            WebScanCodeFragment.resume()
        } }
    }

    /**
     * The back stack pop and the mWaitJsCall reset run on the bridge thread before the activity
     * check; the new page then opens as in fle_pushNewWebview.
     */
    @JavascriptInterface
    fun fle_closeScanPageAndOpen(newUrl: String) {
        webViewFragment._mActivity.supportFragmentManager.popBackStack()
        WebScanCodeFragment.mWaitJsCall = false
        val activity = webViewFragment._mActivity
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            webViewFragment.startActivityForResult<FlashWebActivity>(WebViewFragment.REQ_CODE_NEW_WEB_ACTIVITY,
                    FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to webViewFragment.overrideInNewPage,
                    FlashWebActivity.WEB_PARAM_URL to newUrl)

            // the manual inventory page is closed as well, reporting success
            if (webView.url?.contains("#/manualInventory") == true){
                webViewFragment._mActivity.apply {
                    this.setResult(RESULT_OK)
                    this.finish()
                }
            }
        }
    }

    /**
     * The expression body returns runOnUiThread's Unit. Orientation and title bar change only when
     * the current orientation differs from the one requested; landscape hides the title bar, and
     * portrait restores it according to titleVisible.
     */
    @JavascriptInterface
    fun fle_hvScreen(isHorizontal: Boolean) = webViewFragment._mActivity.runOnUiThread {
        if(isHorizontal) {
            if (webViewFragment._mActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                webViewFragment._mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                webViewFragment.view?.findViewById<View>(R.id.webTitleBar).apply {
                    this?.visibility = View.GONE
                }
            }
        }else{
            if (webViewFragment._mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                webViewFragment._mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                webViewFragment.view?.findViewById<View>(R.id.webTitleBar).apply {
                    this?.visibility = if(webViewFragment.titleVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * 连续扫码: 每个扫码结果交给网页的 nativeScanResult.
     */
    private fun cameraScanResultCallback(webView: ScrollWebView): (String) -> Unit = { result ->
        webView.post {
            // JSONObject.quote wraps the result in double quotes and escapes quotes and
            // backslashes, so a result a"b becomes "a\"b" and the script call stays valid; post
            // queues the load on the UI thread whatever thread delivers the result.
            webView.loadUrl("javascript:nativeScanResult(" + JSONObject.quote(result) + ")")
        }
    }

    /**
     * 扫码页关闭、网页重新可见时: 结束连续扫码.
     */
    private fun visibleCallback(webView: ScrollWebView, jsInterface: WebViewJsInterface): (WebView) -> Unit = {
        // 扫码页仍在网页之上(网页被隐藏)时不算回到网页
        if (!jsInterface.webViewFragment.isHidden) {
            // Clearing both ends successive scanning, and the callback removes itself so it does
            // not run on later visible calls.
            WebScanCodeFragment.dealWithScanResult = null
            jsInterface.webViewFragment.onVisibleCallback = null
        }
    }
}
