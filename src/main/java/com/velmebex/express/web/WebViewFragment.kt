/*
 * Shows a web page inside a fragment and links it to native features: the title bar, back
 * navigation, accept and reject buttons for pages that must be read to the end, camera, scanning,
 * file picking, location and JavaScript dialogs. onViewPrepared snapshots the public flags into
 * WebMetaData, loads the injectors named in the manifest, clears and re-injects cookies, wires the
 * views, both web clients and the "FLEJSBridge" object, and only then loads url. Setters and flags
 * must therefore be set before the view is prepared, because they are read once at that point.
 * Results from other screens come back through onActivityResult and onFragmentResult. They reach
 * the page as javascript: URLs or through the chrome client's pending file callbacks.
 */
package com.velmebex.express.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.image.PictureHelper
import com.velmebex.core.language.LanguageStore
import com.velmebex.core.util.header.HeaderProcesser
import com.velmebex.express.web.config.DefaultWebConfig
import com.velmebex.express.web.config.IWebConfig
import com.velmebex.express.web.cookie.CookieInjector
import com.velmebex.express.web.helpers.KitKatUtil
import com.velmebex.express.web.image.ImageDownloader
import com.velmebex.express.web.location.LocationUpload
import com.velmebex.express.web.scan.WebScanCodeFragment
import com.velmebex.express.web.schema.SchemaIntercepter
import com.velmebex.express.web.schema.WebMetaData
import com.velmebex.express.web.setting.DefaultWebSettingInjector
import com.velmebex.express.web.setting.WebSettingInjector
import com.velmebex.express.web.util.Base64Util
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson

import java.io.File
import java.net.URLEncoder

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
open class WebViewFragment : ExpressFragment(), ICommonService {
    /**
     * Text of the reject button. When it is null or empty, initViews hides the button; a tap runs
     * cancelMessageCall.
     */
    var cancelMessage: String? = null
    var cancelMessageCall: ((button: View) -> Unit)? = null

    private var cookieInjector: CookieInjector? = null

    /**
     * Only read in onReceivedTitle when titleText is non-empty. When true, titleText is written
     * back each time the page reports its own title.
     */
    var customWindowTitle = false

    /**
     * One-shot flag: the next doUpdateVisitedHistory wipes the web view's back history and resets
     * the flag to false.
     */
    var mNeedClearHistory = false

    /**
     * When both mRightImage and mRightOnclick are non-null, initViews puts the image on the
     * refresh button and replaces its reload action; this takes priority over mRightText.
     */
    var mRightImage: Int? = null
    var mRightOnclick: View.OnClickListener? = null

    /**
     * mRightTextCall is a URL opened in a new WebViewFragment when the right text is tapped and no
     * mRightOnclick is set.
     */
    var mRightText: String? = null
    var mRightTextCall: String? = null

    /**
     * Invoked with the web view on every onResume, including the first one.
     */
    internal var onVisibleCallback: ((WebView) -> Unit)? = null

    /**
     * Assigned in initWebViewClient. onActivityResult and cleanValueCallback dereference it, so
     * they must not run before the view has been prepared.
     */
    internal lateinit var fileUploadWebChromeClient: FileUploadWebChromeClient

    /**
     * A non-null value also makes resetWebViewHeight run its content-height check after each page
     * finishes.
     */
    protected var finishReadingMessageCall: ((button: View) -> Unit)? = null

    protected var finishedReadingMessage: String? = null

    /**
     * Created on demand in getLocation. onDestroy unregisters the listener and sets it back to
     * null.
     */
    private var locationManager: LocationManager? = null

    /**
     * When true, links that stay on http or https open in a new FlashWebActivity instead of
     * loading in this web view.
     */
    var overrideInNewPage = false

    /**
     * Comes from the web config and may be null. In that case private-scheme URLs are not
     * intercepted, and the camera and close helpers do nothing.
     */
    internal var schemaIntercepter: SchemaIntercepter? = null

    protected var toFinishReadingMessage: String? = null

    /**
     * Built once in onViewPrepared from the flag values at that moment, so later changes to
     * titleVisible and the other flags do not reach it.
     */
    internal lateinit var webMetadata: WebMetaData

    var zoomable = false

    /**
     * Fallback title. onPageFinished writes it into tv_title whenever the title view is empty. It
     * holds titleText or, when titleText is empty, the page's own title.
     */
    private var mPageTitle: String? = ""

    /**
     * Placeholder until initInjectors replaces it with the configured injector or this same
     * default.
     */
    internal var webSettingInjector: WebSettingInjector = DefaultWebSettingInjector

    /**
     * 当前页面的url, 子类可设置此值.
     */
    var url: String = ""

    /**
     * 是否可视化标题. 子类可设置此值.
     */
    var titleVisible = true

    /**
     * 是否可以返回. 子类可设置此值.
     */
    var withTitleBack = true

    /**
     * 标题文字. 子类可设置此值.
     */
    var titleText: String = ""

    /**
     * 当需要Toast的时候，使用该对象. 单例的Toast。
     */
    internal val mToast by lazy {
        // Created on first use and then reused by changing its text. requireContext means the
        // first access must happen while the fragment is attached.
        Toast.makeText(
            requireContext(), "",
            Toast.LENGTH_LONG
        )
    }

    /**
     * 设置拒绝按钮.
     */
    fun cancelMessageInterface(
        cancelMessage: String,
        cancelMessageCall: ((button: View) -> Unit) = cancelMessageInterfaceCall(this)
    ) {
        // Only stored here. initViews reads these fields when the view is prepared, so a call made
        // after that does not change the buttons already shown. The default callback closes with
        // RESULT_CANCELED.
        this.cancelMessage = cancelMessage
        this.cancelMessageCall = cancelMessageCall
    }

    /**
     * 设置阅读栏.
     * 例如需要同意的协议条款，才可以点击下一步.
     *
     * @param toFinishReadingMessage 未阅读完时显示的文字.
     * @param finishedReadingMessage 阅读完成后显示的文字.
     */
    fun finishReadingInterface(
        toFinishReadingMessage: String,
        finishedReadingMessage: String,
        finishReadingMessageCall: ((button: View) -> Unit) = finishReadingInterfaceCall(this)
    ) {
        // Setting either message puts the page in reading mode: the back arrow starts hidden and
        // onBackPressedSupport consumes every back press. The default callback closes with
        // RESULT_OK.
        this.toFinishReadingMessage = toFinishReadingMessage
        this.finishedReadingMessage = finishedReadingMessage
        this.finishReadingMessageCall = finishReadingMessageCall
    }


    /**
     * The three overloads share one right-side slot. This one leaves mRightOnclick untouched, so a
     * listener set earlier still takes over the text's click in initViews.
     */
    fun rightTextInterface(rightText: String?, rightCallBack: String?) {
        this.mRightText = rightText
        this.mRightTextCall = rightCallBack
    }

    fun rightTextInterface(rightText: String?, rightClick: View.OnClickListener) {
        this.mRightText = rightText
        this.mRightOnclick = rightClick
    }

    /**
     * Sets both the image and the listener, so the image branch in initViews wins over any right
     * text.
     */
    fun rightTextInterface(rightImage: Int, rightClick: View.OnClickListener) {
        this.mRightImage = rightImage
        this.mRightOnclick = rightClick
    }


    /**
     * Removes every cookie from the process-wide CookieManager, not only this page's; no cache is
     * touched. createInstance keeps the legacy sync manager available for pre-Lollipop devices.
     */
    private fun clearCookiesAndCache(context: Context) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        // On API 21 and above the removal is asynchronous with no callback; older devices use the
        // synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_velmebex_web_layout
    }

    /**
     * The order of steps matters. Metadata exists before anything reads it, the configured
     * injector replaces the default before settings are applied, cookies are cleared before
     * injection so injected ones survive, and the page loads last so the new clients see its first
     * callbacks.
     */
    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        webMetadata =
            WebMetaData(
                titleVisible,
                withTitleBack, titleText, overrideInNewPage,
                zoomable
            )
        // Replaces webSettingInjector, cookieInjector and schemaIntercepter from the configured
        // IWebConfig.
        initInjectors()
        webSettingInjector.injectSetting(requireView().webView, webMetadata)
        clearCookiesAndCache(_mActivity)
        // Both injections are skipped when the config supplies no cookie injector.
        cookieInjector?.injectCookies(requireView().webView)
        cookieInjector?.injectCookiesWithUrl(requireView().webView, url)
        initViews(requireView().webView)
        initWebViewClient(requireView().webView)
        // The bridge must be registered before loadWebContent so the first page can already call
        // it.
        initJavaScriptInterface(requireView().webView)
        //H5自动播放
        requireView().webView.settings.mediaPlaybackRequiresUserGesture = false
        // mediaPlaybackRequiresUserGesture is set just above so pages can start audio and video
        // without a tap.
        loadWebContent()
    }

    /**
     * Saves the URL the web view actually shows, which can differ from the url field after in-page
     * navigation. It saves null when the view is already gone.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("url", view?.webView?.url)
        super.onSaveInstanceState(outState)
    }

    /**
     * Replaces url with the saved value; a missing key gives an empty string.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            url = it.getString("url") ?: ""
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Sends Accept-Language built from the app's stored locale in BCP 47 form; links loaded in
     * initWebViewClient send the same header. Subclasses may override this to load other content.
     */
    open fun loadWebContent() {
        requireView().webView.loadUrl(
            url,
            mapOf(
                "Accept-Language" to HeaderProcesser.localeToBcp47Language(LanguageStore.getLocal())
            )
        )

    }

    /**
     * Reads the "com.velmebex.webSettings.CONFIG" meta-data entry. An empty or missing value
     * selects DefaultWebConfig. Otherwise the named class is built by reflection, so it needs a
     * fully qualified name and a public no-argument constructor. Any failure throws out of
     * onViewPrepared.
     */
    private fun initInjectors() {
        val appInfo =
            _mActivity.packageManager.getApplicationInfo(
                _mActivity.packageName,
                PackageManager.GET_META_DATA
            )
        val configClass =
            appInfo.metaData.getString("com.velmebex.webSettings.CONFIG")
        val webConfig: IWebConfig =
            if (TextUtils.isEmpty(configClass)) {
                DefaultWebConfig
            } else {
                Class.forName(configClass!!).newInstance() as IWebConfig
            }
        // A null injector falls back to the default; the cookie injector and schema interceptor
        // may stay null.
        webSettingInjector = webConfig.webSettingInjector() ?: DefaultWebSettingInjector
        cookieInjector = webConfig.cookieInjector()
        schemaIntercepter = webConfig.schemaIntercepter()
    }

    /**
     * The page reaches the bridge as window.FLEJSBridge; checkUrlPath uses that same name to leave
     * full-screen mode.
     */
    open fun initJavaScriptInterface(webView: ScrollWebView) {
        webView.addJavascriptInterface(WebViewJsInterface(this, webView), "FLEJSBridge")
    }

    /**
     * Sends a broadcast with this action and no extras; any receiver registered for the action
     * reacts to it.
     */
    open fun setNextButtonEnabled() {
        val intent = Intent("com_velmebex_express_web_message_btn")
        _mActivity.sendBroadcast(intent)
    }

    /**
     * Clicks the refresh button instead of calling reload. If the right-image branch in initViews
     * replaced that button's listener, the replacement runs instead.
     */
    open fun fle_reloadPage() {
        _mActivity?.takeIf { !it.isFinishing }?.run {
            _mActivity.runOnUiThread { view?.refresh?.performClick() }
        }
    }

    /**
     * Returns true when the press is consumed. Reading mode always consumes it. Otherwise the
     * press goes further only when the URL is null or allows back. Then checkUrlPath may handle it
     * and consume it; if not, the parent decides, and false lets the activity go back. Example:
     * ".../#/p?backVisible=false" is consumed with no action.
     */
    override fun onBackPressedSupport(): Boolean {
        if (TextUtils.isEmpty(toFinishReadingMessage) && TextUtils.isEmpty(finishedReadingMessage)) {
            val currentUrl = requireView().webView.url
            if (currentUrl == null || getBackVisible(currentUrl)) {
                if (!checkUrlPath()) {
                    return true
                }
                if (super.onBackPressedSupport()) {
                    return true
                }
            } else {
                return true
            }
        } else {
            return true
        }
        return false
    }

    /**
     * Reads the flags and messages once. onPageFinished and the scroll listener later update the
     * back arrow and the accept button.
     */
    open fun initViews(webView: ScrollWebView) {
        requireView().webTitleBar.visibility = if (titleVisible) View.VISIBLE else View.GONE
        // INVISIBLE keeps the arrow's space in the title bar, so the title does not shift when the
        // arrow appears after a page loads.
        requireView().iv_back.visibility =
            if (withTitleBack && TextUtils.isEmpty(toFinishReadingMessage) && TextUtils.isEmpty(
                    finishedReadingMessage
                )
            ) View.VISIBLE else View.INVISIBLE
        // With no titleText, tv_title stays empty until onReceivedTitle or onPageFinished fills
        // it.
        if (!TextUtils.isEmpty(titleText)) {
            requireView().tv_title.text = titleText
            mPageTitle = titleText
        }
        //cancelMessage
        requireView()._reject.text = cancelMessage
        // Reject is shown only when cancelMessage is non-empty; its click is wired below.
        requireView()._reject.visibility =
            if (TextUtils.isEmpty(cancelMessage)) View.GONE else View.VISIBLE
        //阅读完成
        requireView()._accept.text = toFinishReadingMessage
        // Accept first shows the not-yet-read text. onPageEndCall or resetWebViewHeight later
        // switches it to the finished text and enables it.
        requireView()._accept.visibility =
            if (TextUtils.isEmpty(toFinishReadingMessage)) View.GONE else View.VISIBLE
        requireView()._accept.setOnClickListener{
            finishReadingMessageCall?.invoke(it)
        }

        requireView()._reject.setOnClickListener{
            cancelMessageCall?.invoke(it)
        }
        // With history, the examination-list and cvrecommend-detail routes call the page's
        // returnStoredShow instead of going back, and the pdf-signature route closes the whole
        // activity. Without history, the fragment is popped or the activity finished, but only if
        // checkUrlPath leaves the step to this caller.
        requireView().iv_back.setOnClickListener {
            if (webView.canGoBack()) {
                if (webView.url?.contains("/examination-list") == true) {
                    webView.evaluateJavascript("javascript:returnStoredShow()", null);
                } else if (webView.url?.contains("/cvrecommend-detail") == true) {
                    webView.evaluateJavascript("javascript:returnStoredShow()", null);
                } else if (webView.url?.contains("/pdf-signature-loapoa") == true) {
                    _mActivity.finish()
                } else {
                    webView.goBack()
                }
            } else if (preFragment != null) {
                if (checkUrlPath()) {
                    pop()
                }
            } else {
                if (checkUrlPath()) {
                    _mActivity.finish()
                }
            }
        }
        // Default reload action; the right-image branch below may replace it.
        requireView().refresh.setOnClickListener {
            webView.reload()
        }
        // Only reaching the bottom is acted on: it marks the reading as finished.
        webView.onScrollChangeListener = object : ScrollWebView.OnScrollChangeListener {
            override fun onPageEnd(l: Int, t: Int, oldl: Int, oldt: Int) {
                this@WebViewFragment.onPageEndCall(l, t, oldl, oldt)
            }

            override fun onPageTop(l: Int, t: Int, oldl: Int, oldt: Int) {}

            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {}
        }
        // Priority: image with listener, then text with listener, then text with a URL. When the
        // text is empty and no image is set, the refresh button keeps its reload action.
        if (mRightImage != null && mRightOnclick != null) {
            requireView().refresh.setImageResource(mRightImage!!)
            requireView()._right_text.visibility = View.GONE
            requireView().refresh.setOnClickListener(mRightOnclick)
        } else {
            if (!TextUtils.isEmpty(mRightText)) {
                if (mRightOnclick == null) {
                    requireView()._right_text.text = mRightText
                    requireView()._right_text.visibility = View.VISIBLE
                    requireView().refresh.visibility = View.GONE
                    requireView()._right_text.setOnClickListener {
                        // Read at click time, so a later change to mRightTextCall is seen by the
                        // next tap.
                        val rightTextUrl = mRightTextCall
                        if (!TextUtils.isEmpty(rightTextUrl)) {
                            // The new fragment has default flags, so only its url differs.
                            val fragment = WebViewFragment().apply {
                                url = rightTextUrl!!
                            }
                            this.start(fragment)
                        } else {
                            // With no URL, the close-ID-card private scheme is passed to the
                            // interceptor as if the page had opened it.
                            schemaIntercepter?.interceptUrl(
                                _mActivity,
                                Uri.parse(
                                    PRIVATESCHEMA_CLOSE_ID_CARD
                                ), webView, webMetadata
                            )
                        }
                    }
                } else {
                    requireView()._right_text.text = mRightText
                    requireView()._right_text.visibility = View.VISIBLE
                    requireView().refresh.visibility = View.GONE
                    requireView()._right_text.setOnClickListener(mRightOnclick)
                }
            }
        }
    }

    /**
     * Switches the accept button to the finished state without changing its visibility, so in
     * non-reading pages it stays hidden.
     */
    open fun onPageEndCall(l: Int, t: Int, oldl: Int, oldt: Int) {
        requireView()._accept.text = finishedReadingMessage
        requireView()._accept.isEnabled = true
    }

    /**
     * Double-tapping the tab reloads the current page, not the original url.
     */
    override fun onTabDoubleClick() {
        super.onTabDoubleClick()
        requireView().webView.reload()
    }

    /**
     * The download is handed to ImageDownloader with the host activity as context.
     */
    fun downloadImage(imageUrl: String) {
        val downloader = ImageDownloader()
        downloader.downloadUrl(_mActivity, imageUrl)
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraPermissionNeverAsk() {
    }

    @OnPermissionDenied(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun onStoragePermissionDenied() {
    }

    @OnNeverAskAgain(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Uses the shared toast, so this message replaces any text it was showing.
     */
    fun onStoragePermissionNeverAsk() {
        mToast.setText("external storage is required")
        mToast.show()
    }


    @NeedsPermission(Manifest.permission.CAMERA)
    fun cameraImgPermission(type: Int) {
        view?.webView?.let { webView ->
            schemaIntercepter?.interceptUrl(
                _mActivity,
                Uri.parse(PRIVATESCHEMA_TAKE_PICTURE + "?type=" + type),
                webView, webMetadata
            )
        }
    }


    @NeedsPermission(Manifest.permission.CAMERA)
    fun cameraBiopsyPermission(token: String, url: String) {
        view?.webView?.let { webView ->
            schemaIntercepter?.interceptUrl(
                _mActivity,
                Uri.parse(
                    PRIVATESCHEMA_CAMERABIOPSY + "?token=" + URLEncoder.encode(
                        token
                    ) + "&url=" + URLEncoder.encode(url)
                ), webView, webMetadata
            )
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Runs only in reading mode. After 50 ms, so the new page has laid out, it compares content
     * height with the view height. Content that fits cannot be scrolled to the end, so accept is
     * enabled at once. Example: content of 800 px in a 1200 px view enables it; 3000 px disables
     * it until onPageEndCall.
     */
    open fun resetWebViewHeight() {
        if (finishReadingMessageCall != null || !TextUtils.isEmpty(finishedReadingMessage)) {
            requireView().webView.postDelayed(
                {
                    // The fragment may have been detached or the activity closed during the delay.
                    if (isDetached || _mActivity == null || _mActivity.isFinishing) return@postDelayed

                    val contentHeight = view?.webView?.computHeight() ?: return@postDelayed
                    if (contentHeight <= requireView().webView.height) {
                        requireView()._accept.text = finishedReadingMessage
                        requireView()._accept.isEnabled = true
                    } else {
                        requireView()._accept.isEnabled = false
                        requireView()._accept.text = toFinishReadingMessage
                    }
                    requireView()._accept.visibility = View.VISIBLE
                },
                50
            )
        }
    }

    /**
     * 配置WebViewClient.
     */
    open fun initWebViewClient(webView: ScrollWebView) {
        // Keeps navigation inside the app: it routes special schemes, adds the language header to
        // loads and updates the progress bar, title and back arrow.
        webView.webViewClient =
            object : WebViewClient() {
                // Set at each page start from webView.url. onPageFinished uses it to drop history
                // when one data: page follows another.
                var preWebIsLocalData = false

                // All three error callbacks only hide the progress bar; the web view still shows
                // its own error content.
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    this@WebViewFragment.view?.progress_bar?.visibility =
                        View.GONE

                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)

                    this@WebViewFragment.view?.progress_bar?.visibility =
                        View.GONE

                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    this@WebViewFragment.view?.progress_bar?.visibility =
                        View.GONE
                }

                // Shows the progress bar for each page load; onProgressChanged and the error
                // callbacks hide it again.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@WebViewFragment.view?.progress_bar?.visibility = View.VISIBLE
                    preWebIsLocalData = webView.url?.startsWith("data:") == true
                }

                // Each step returns early if the activity is finishing or the title view is gone,
                // because the callback can arrive after the fragment's view is torn down.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (_mActivity == null || _mActivity.isFinishing) return
                    if (this@WebViewFragment.view?.tv_title == null) return
                    if (this@WebViewFragment.view?.tv_title?.text.toString().length==0){
                        this@WebViewFragment.view?.tv_title?.text = mPageTitle
                    }

                    this@WebViewFragment.view?.progress_bar?.visibility =
                        View.GONE
                    if (preWebIsLocalData && url?.startsWith("data:") == true) {
                        webView.clearHistory()
                    }
                    // Same as withTitleBack || canGoBack. Example: withTitleBack false with
                    // history gives VISIBLE. A backVisible=false query in the URL then forces it
                    // INVISIBLE.
                    requireView().iv_back.visibility =
                        if (withTitleBack || !withTitleBack && webView.canGoBack())
                            View.VISIBLE
                        else
                            View.INVISIBLE
                    if (url != null) {
                        if (!getBackVisible(url)) {
                            requireView().iv_back.visibility = View.INVISIBLE
                        }
                    }
                    // Re-checks the reading state for every finished page, not only the first.
                    resetWebViewHeight()
                }

                // With no title bar (view gone), the default handling is used, which cancels the
                // load. Otherwise the user chooses in a dialog, and the handler is resolved there.
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    if (this@WebViewFragment.view?.webTitleBar == null) {
                        super.onReceivedSslError(view, handler, error)
                    } else {
                        val detailMessage =
                            getString(R.string.notification_error_ssl_cert_invalid)
                        requireActivity().alert(detailMessage) {
                            onReceivedSslErrorDialog(
                                handler
                            )
                        }.show()
                    }
                }

                // Clears history after the visit is recorded, so the page that set
                // mNeedClearHistory becomes the first entry.
                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    if (mNeedClearHistory) {
                        view?.clearHistory()
                        mNeedClearHistory = false
                    }
                }

                // Checks run in order: hide back for backVisible=false, swallow empty URLs, hand
                // mailto and tel to the system, open the native scanner, let the interceptor claim
                // private schemes, resolve intent links, then load http(s) here or in a new
                // activity. Any URL this method returns true for is not loaded by the web view
                // itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    if (!getBackVisible(url)) {
                        requireView().iv_back.visibility = View.INVISIBLE
                    }
                    if (TextUtils.isEmpty(url)) {
                        return true
                    }
                    if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                    val uri = Uri.parse(url)
                    if (uri.toString().startsWith("velmebex://fe/page?scan")) {
                        webSettingInjector.startCameraScan(this@WebViewFragment, _mActivity, null)
                        return true
                    }
                    // A null interceptor gives null, which counts as not intercepted.
                    val shouldOverride = schemaIntercepter?.shouldInterceptUrl(uri)
                    if (shouldOverride == true) {
                        schemaIntercepter?.interceptUrl(
                            _mActivity,
                            uri,
                            view,
                            webMetadata
                        )
                        return true
                    }
                    val scheme: String? = uri.scheme
                    if (!"http".equals(scheme, true) && !"https".equals(scheme, true)) {
                        // intent: URLs are resolved as dynamic links. On success the resolved
                        // link, if any, loads with the language header; on failure the raw URI is
                        // loaded. True is returned at once, before either listener runs.
                        return if ("intent".equals(scheme, true)) {
                            FirebaseDynamicLinks.getInstance().getDynamicLink(uri)
                                .addOnCanceledListener { }
                            FirebaseDynamicLinks.getInstance()
                                .getDynamicLink(Intent.getIntent(uri.toString()))
                                .addOnCompleteListener {
                                    it.result?.link?.let {
                                        view.loadUrl(
                                            it.toString(),
                                            mapOf(
                                                "Accept-Language" to HeaderProcesser.localeToBcp47Language(
                                                    LanguageStore.getLocal()
                                                )
                                            )
                                        )
                                    }

                                }
                                .addOnFailureListener {
                                    view.loadUrl(
                                        uri.toString(), mapOf(
                                            "Accept-Language" to HeaderProcesser.localeToBcp47Language(
                                                LanguageStore.getLocal()
                                            )
                                        )
                                    )
                                    it.printStackTrace()
                                }
                            true
                        } else {

                            // Other non-web schemes fall through to the default result, letting
                            // the web view handle them.
                            super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                    // Both branches return true: the URL either opens in FlashWebActivity or is
                    // reloaded here so the language header is sent.
                    if (overrideInNewPage) {
                        requireActivity().startActivity<FlashWebActivity>(
                            FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to overrideInNewPage,
                            FlashWebActivity.WEB_PARAM_URL to url
                        )
                    } else {
                        view.loadUrl(
                            url, mapOf(
                                "Accept-Language" to HeaderProcesser.localeToBcp47Language(
                                    LanguageStore.getLocal()
                                )
                            )
                        )
                    }
                    return true
                }
            }
        // The chrome client also handles file chooser requests, whose pending callbacks
        // onActivityResult completes.
        fileUploadWebChromeClient =
            object : FileUploadWebChromeClient(this) {
                // A fixed titleText wins over the page title. customWindowTitle then only decides
                // whether titleText is written back.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (_mActivity == null || _mActivity.isFinishing) return
                    if (TextUtils.isEmpty(titleText)) {
                        mPageTitle = title
                        this@WebViewFragment.view?.tv_title?.text = mPageTitle
                    } else if (customWindowTitle) {
                        this@WebViewFragment.view?.tv_title?.text = titleText
                    }
                }

                // Grants geolocation to every origin that asks, with retain set to false, so the
                // grant is not stored and the prompt fires again next time.
                override fun onGeolocationPermissionsShowPrompt(
                    origin: String,
                    callback: GeolocationPermissions.Callback
                ) {
                    callback.invoke(origin, true, false)
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                }

                // The result is cancelled before the dialog opens, so the script continues at once
                // and the dialog only shows the message.
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    result?.cancel()
                    if (_mActivity.isFinishing) return true
                    requireActivity().alert(message ?: "", "") {
                        onJsAlertDialog(
                            result
                        )
                    }.show()
                    return true
                }

                // The page's confirm() waits until the dialog resolves the result. A finishing
                // activity answers cancel, so confirm() returns false.
                override fun onJsConfirm(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    if (_mActivity.isFinishing) {
                        result?.cancel()
                        return true
                    }
                    requireActivity().alert(message ?: "", "") {
                        onJsConfirmDialog(
                            result
                        )
                    }.show()
                    return true
                }

                // When progress reaches 100, the bar is hidden and reset to 0, so the next load
                // starts from empty.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    if (_mActivity.isFinishing) return
                    if (this@WebViewFragment.view?.progress_bar == null) return
                    this@WebViewFragment.view?.progress_bar?.setProgress(newProgress)
                    if (newProgress == 100) {
                        this@WebViewFragment.view?.progress_bar?.visibility =
                            View.GONE
                        this@WebViewFragment.view?.progress_bar?.setProgress(0)
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
        webView.webChromeClient = fileUploadWebChromeClient
    }

    /**
     * Each branch hands a result back to the page. Whatever branch runs, the image chooser popup
     * is dismissed and super is called afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scan result is shown in the toast and passed to scanResult. Example: ab"c arrives as
        // scanResult("ab\"c").
        if (requestCode == REQ_CODE_SCAN && resultCode == RES_CODE_SCAN) {
            // Cancelling the pending file callbacks lets the page's file input open again later.
            if (data == null) {
                cleanValueCallback()
                return
            }
            data.getStringExtra(KEY_SCAN_RESULT)?.let {
                mToast.setText(it)
                mToast.show()
                // the scanned text is quoted as a JS string literal
                requireView().webView.loadUrl("javascript:scanResult(" + JSONObject.quote(it) + ")")
            }
        } else if (requestCode == REQ_CHOOSE_ALBUM || requestCode == REQ_CHOOSE_FILE) {
            // Album or file pick. The multi-file callback gets the raw content URI. The
            // single-file callback gets a resolved path: as a file URI on API 19, parsed from
            // getPath elsewhere.
            if (null == data?.data) {
                cleanValueCallback()
                return
            }
            val imagepath: Uri = data.data!!
            fileUploadWebChromeClient.valueCallbacks?.let {
                val uri: Uri = Uri.parse(data.dataString)
                it.onReceiveValue(arrayOf(uri))
            }
            fileUploadWebChromeClient.valueCallbacks = null
            // Equality, not a range: only API 19 takes this branch.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                fileUploadWebChromeClient.valueCallback?.let {
                    val imgAbsolutePath: String =
                        KitKatUtil.getRealPathFromURI(
                            _mActivity.applicationContext,
                            imagepath
                        )
                    val f = File(imgAbsolutePath)
                    it.onReceiveValue(Uri.fromFile(f))
                }
            } else {
                fileUploadWebChromeClient.valueCallback?.let {
                    it.onReceiveValue(
                        Uri.parse(
                            KitKatUtil.getPath(
                                _mActivity.applicationContext,
                                imagepath
                            )
                        )

                    )
                }
            }
            // Both callbacks are cleared, so a stale callback is never answered twice.
            fileUploadWebChromeClient.valueCallback = null
        } else if (requestCode == PAY_IMAGE_FONT_PATH && resultCode == RESULT_CODE) {
            // The chosen image is read from the path extra, base64-encoded and passed as a
            // single-quoted JS string. The back-side branch below calls the same function.
            val imgPath = data?.getStringExtra(PAY_IMAGE)
            val base64 = Base64Util.fileToBase64(File(imgPath!!))!!
            view?.webView?.loadUrl("javascript:on_fle_walletImg_success('$base64')")

        } else if (requestCode == PAY_IMAGE_BACK_PATH && resultCode == RESULT_CODE) {
            val imgPath = data?.getStringExtra(PAY_IMAGE)
            val base64 = Base64Util.fileToBase64(File(imgPath!!))!!
            view?.webView?.loadUrl("javascript:on_fle_walletImg_success('$base64')")
        } else if (requestCode == REQ_TAKE_PHOTO) {
            // The photo path comes from PictureHelper. The same file URI goes to both callback
            // kinds, and any result other than OK cancels them.
            if (Activity.RESULT_OK == resultCode) {
                if (null == PictureHelper.currentPhotoPath) return
                val currentPhotoPath = PictureHelper.currentPhotoPath

                val imagepath: Uri = Uri.fromFile(File(currentPhotoPath))
                fileUploadWebChromeClient.valueCallbacks?.let {
                    it.onReceiveValue(arrayOf(imagepath))
                }
                fileUploadWebChromeClient.valueCallbacks = null
                fileUploadWebChromeClient.valueCallback?.let {
                    it.onReceiveValue(imagepath)
                }
                fileUploadWebChromeClient.valueCallback = null
            } else {
                cleanValueCallback()
            }
        } else if (requestCode == REQ_CODE_NEW_WEB_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // A page opened for a result reports success by triggering a reload here.
            fle_reloadPage()
        } else if (requestCode == REQ_CODE_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            // If the extra is missing, toString on null gives "null", so the page receives the
            // string "null".
            requireView().webView.loadUrl("javascript:nativeScanResult(" + JSONObject.quote(data?.getStringExtra("web_scan_result").toString()) + ")")
        }

        // Runs after every branch, so the chooser closes even when no branch matched.
        fileUploadWebChromeClient.mImageChoosePop?.popDismiss()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Passing null tells the web view the chooser was cancelled; without that, the page's file
     * input would stay waiting.
     */
    private fun cleanValueCallback() {
        fileUploadWebChromeClient.valueCallbacks?.let {
            it.onReceiveValue(null)
        }
        fileUploadWebChromeClient.valueCallbacks = null
        fileUploadWebChromeClient.valueCallback?.let {
            it.onReceiveValue(null)
        }
        fileUploadWebChromeClient.valueCallback = null
    }

    /**
     * A scan result goes to scanResult. A scan-code result with OK and data goes to
     * nativeScanResult. Any other scan-code result, such as a cancel, reloads the page.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_SCAN && resultCode == RES_CODE_SCAN) {
            data?.getString(KEY_SCAN_RESULT)?.let {
                requireView().webView.loadUrl("javascript:scanResult(" + JSONObject.quote(it) + ")")
            }
        } else if (requestCode == REQ_CODE_SCAN_CODE && resultCode == Activity.RESULT_OK && data != null) {
            requireView().webView.loadUrl("javascript:nativeScanResult(" + JSONObject.quote(data.getString(WebScanCodeFragment.SCAN_RESULT).toString()) + ")")
        } else if (requestCode == REQ_CODE_SCAN_CODE) {
            fle_reloadPage()
        }
    }

    fun setOnVisibleCallback(callback: ((WebView) -> Unit)?) {
        this.onVisibleCallback = callback
    }

    /**
     * Pauses the web view together with the fragment; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        requireView().webView.onPause()
    }

    /**
     * Cookies are flushed to storage on every resume (synced on pre-Lollipop), then the visibility
     * callback runs.
     */
    override fun onResume() {
        requireView().webView.onResume()
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync()
        } else {
            CookieManager.getInstance().flush()
        }
        onVisibleCallback?.invoke(requireView().webView)
    }

    /**
     * The web view is destroyed together with the view. The check in onDestroy covers a view that
     * is still present at that point.
     */
    override fun onDestroyView() {
        view?.webView?.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (view?.webView != null) {
            requireView().webView.destroy()
        }
        // Unregistering can throw, for example if permission was revoked; the error is only logged
        // so super.onDestroy still runs.
        try {
            locationManager?.apply {
                removeUpdates(locationListener)
                locationManager = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 获取当前经纬度数据.
     */
    @SuppressLint("MissingPermission")
    fun getLocation() {
        // Uses the application context, so the manager does not keep the activity alive.
        if (null == locationManager) {
            locationManager = ExpressApplication.instance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        locationManager?.apply {
            // Picks the best enabled provider for fine accuracy at low power, falling back to GPS
            // when none matches.
            val bestProvider = getBestProvider(getCriteria(), true)

            if (TextUtils.isEmpty(bestProvider))
                provider = LocationManager.GPS_PROVIDER
            else
                provider = bestProvider
            // The last known fix only chooses the provider and is never sent. With a fix, one
            // update comes from the chosen provider; without one, it comes from the network
            // provider. The null looper means the calling thread's looper, and the permission must
            // already be held.
            val location = getLastKnownLocation(provider)
            //如果位置不为空，将当前的经纬度上传
            if (null != location) {
                requestSingleUpdate(provider, locationListener, null)
            } else {
                provider =
                    LocationManager.NETWORK_PROVIDER
                requestSingleUpdate(
                    LocationManager.NETWORK_PROVIDER,
                    locationListener,
                    null
                )
            }
        }

    }

    /**
     * 获取当前位置最佳的定位方式
     */
    private fun getCriteria(): Criteria {
        // Fine accuracy at low power is the request that getBestProvider matches against enabled
        // providers.
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.powerRequirement = Criteria.POWER_LOW
        return criteria
    }

    /**
     * 保存当前的经纬度，并调起本地方法返回给H5.
     */
    private fun saveLocation(location: Location) {
        // The JSON from Gson is placed inside a single-quoted literal, so the page's getLocal
        // receives a string to parse.
        val mLocation = LocationUpload(location.latitude, location.longitude)
        val method = "javascript:getLocal('" + Gson().toJson(mLocation) + "')"
        view?.webView?.loadUrl(method)
    }

    /**
     * Holds the provider last chosen by getLocation.
     */
    private var provider = LocationManager.GPS_PROVIDER

    /**
     * Updates are dropped once the web view is gone; the other callbacks do nothing.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            location?.let {
                if (view?.webView != null) {
                    saveLocation(it)
                }
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String?) {}
        override fun onProviderDisabled(provider: String?) {}
    }

    /**
     * True means the caller may carry out its own back step; false means it was handled here. The
     * service, recommend-detail and examination routes call the page's returnStoredShow. Learning
     * routes leave full-screen and go back in the web view. Inventory hash routes finish with
     * RESULT_OK. Example: ".../#/inventoryList" closes the activity. An exception also gives true.
     */
    private fun checkUrlPath(): Boolean {
        try {
            val path = requireView().webView?.url
            if (path?.contains("customer-service") == true) {
                requireView().webView?.evaluateJavascript("javascript:returnStoredShow()", null);
            } else if (path?.contains("/cvrecommend-detail") == true) {
                requireView().webView?.evaluateJavascript("javascript:returnStoredShow()", null);
            } else if (path?.contains("/examination-list") == true) {
                requireView().webView?.evaluateJavascript("javascript:returnStoredShow()", null);
            } else if (this.requireView().webView?.url?.contains("/learning-content") == true ||
                this.requireView().webView?.url?.contains("/course-details") == true
            ) {
                requireView().webView?.evaluateJavascript(
                    "javascript:window.FLEJSBridge.fle_hvScreen('false')",
                    null
                );
                if (requireView().webView?.canGoBack() == true) {
                    requireView().webView?.goBack()
                }
            } else {
                if (path?.contains("#/inventoryList") == true || path?.contains("#/manualInventory") == true) {
                    _mActivity.setResult(Activity.RESULT_OK)
                    _mActivity.finish();
                } else {
                    return true
                }
            }
            return false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return true
    }


    /**
     * 解析backVisible的值，当不存在时默认为true
     */
    private fun getBackVisible(url: String?): Boolean {
        return try {
            val encodedFragment = Uri.parse(url).encodedFragment ?: url
            Uri.parse(encodedFragment).getQueryParameter("backVisible") != "false"
        } catch (e: Exception) {
            true
        }
    }


    /**
     * Posting moves the load onto the web view's UI thread, because bridge calls arrive on a
     * background thread. Nothing happens if the view is gone, either when posting or when the post
     * runs.
     */
    override fun loadUrlOrRunJs(script: String) {
        view?.webView?.post {
            view?.webView?.loadUrl(script)
        }
    }

    /**
     * Request and result codes compared in onActivityResult and onFragmentResult. Each must stay
     * distinct from the other codes this fragment receives.
     */
    companion object {
        const val KEY_SCAN_RESULT = "key_scan_result"
        const val PAY_IMAGE = "image_path"
        const val PAY_IMAGE_BACK_PATH = 163
        const val PAY_IMAGE_FONT_PATH = 162
        const val PRIVATESCHEMA_APPROVAL_BADGE_UPDATE = "flashbackyard://fe/approvalBadgeUpdate"
        const val PRIVATESCHEMA_CAMERABIOPSY = "velmebex://fe/cameraBiopsy"
        const val PRIVATESCHEMA_CLOSE_ID_CARD = "velmebex://fe/closeIdCard"
        const val PRIVATESCHEMA_ELECTRONIC_CONTRACT = "flashbackyard://fe/electronicContract"
        const val PRIVATESCHEMA_ERROR_BY_CODE = "velmebex://fe/errorByCode"
        const val PRIVATESCHEMA_TAKE_PICTURE = "velmebex://fe/takePicture"
        const val RESULT_CODE = 18

        val REQ_CODE_SCAN = 4081
        val RES_CODE_SCAN = 4082
        internal val REQ_CODE_NEW_WEB_ACTIVITY = 4083
        val REQ_CODE_SCAN_CODE = 4084
    }
}

// 布局中的控件 (原 kotlinx.android.synthetic)
private val View.webView: ScrollWebView get() = findViewById(R.id.webView)
/**
 * Each property runs findViewById on every access with no caching, so each use searches the view
 * hierarchy again.
 */
private val View.webTitleBar: View get() = findViewById(R.id.webTitleBar)
private val View.iv_back: View get() = findViewById(R.id.iv_back)
private val View.tv_title: TextView get() = findViewById(R.id.tv_title)
private val View._reject: TextView get() = findViewById(R.id._reject)
private val View._accept: TextView get() = findViewById(R.id._accept)
private val View.refresh: ImageView get() = findViewById(R.id.refresh)
private val View._right_text: TextView get() = findViewById(R.id._right_text)
private val View.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)

/** 拒绝按钮的默认动作: 以 RESULT_CANCELED 关闭页面. */
private fun cancelMessageInterfaceCall(fragment: WebViewFragment): (View) -> Unit = {
    fragment.closeWithResult(Activity.RESULT_CANCELED)
}

/** 阅读完成按钮的默认动作: 以 RESULT_OK 关闭页面. */
private fun finishReadingInterfaceCall(fragment: WebViewFragment): (View) -> Unit = {
    fragment.closeWithResult(Activity.RESULT_OK)
}

/**
 * Inside a fragment stack the result goes to the previous fragment and this one is popped.
 * Otherwise the activity receives the result and finishes.
 */
private fun WebViewFragment.closeWithResult(resultCode: Int) {
    if (preFragment != null) {
        setFragmentResult(resultCode, null)
        pop()
    } else {
        _mActivity.setResult(resultCode)
        _mActivity.finish()
    }
}

/** SSL 证书无效: 用户选择继续加载或取消. */
private fun AlertBuilder<*>.onReceivedSslErrorDialog(handler: SslErrorHandler?) {
    // Every way out of the dialog resolves the handler: confirm proceeds, while cancel or
    // dismissal stops the load.
    positiveButton(R.string.confirm) { handler?.proceed() }
    negativeButton(R.string.cancel) { handler?.cancel() }
    onCancelled { handler?.cancel() }
}

/** 网页 alert(). */
private fun AlertBuilder<*>.onJsAlertDialog(result: JsResult?) {
    // Confirm and dismissal both resolve the result.
    positiveButton(R.string.confirm) { result?.confirm() }
    onCancelled { result?.cancel() }
}

/** 网页 confirm(): 确定/取消交回网页. */
private fun AlertBuilder<*>.onJsConfirmDialog(result: JsResult?) {
    // Dismissing the dialog counts as cancel, so the page's confirm() returns false.
    positiveButton(R.string.confirm) { result?.confirm() }
    negativeButton(R.string.cancel) { result?.cancel() }
    onCancelled { result?.cancel() }
}
