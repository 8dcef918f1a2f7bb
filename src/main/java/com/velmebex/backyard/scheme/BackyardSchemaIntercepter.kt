/*
 * Handles URLs raised in a WebView. shouldInterceptUrl picks which URIs interceptUrl receives, and
 * interceptUrl splits them by scheme. Custom-scheme links are matched against two fixed paths
 * before falling back to SchemeServiceImpl. Web links open in a new page, stay in the WebView, or
 * go to a new page when they name a document or image file.
 */
package com.velmebex.backyard.scheme

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.extension.FlashEvent
import com.velmebex.backyard.extension.LiveDataBus
import com.velmebex.backyard.passconfirm.PasswordConfirmFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.language.LanguageStore
import com.velmebex.core.util.header.HeaderProcesser
import com.velmebex.express.network.result.Event
import com.velmebex.express.utils.BadgeUtils
import com.velmebex.express.utils.BundleUtil
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.express.web.schema.SchemaIntercepter
import com.velmebex.express.web.schema.WebMetaData
import org.jetbrains.anko.startActivity

/**
 *@Description: Backyard页面的SchemeInterceptor
 */
object BackyardSchemaIntercepter : SchemaIntercepter {

    /**
     * Accepts flashbackyard and velmebex compared case-sensitively, plus any scheme starting with
     * "http", which covers https.
     */
    override fun shouldInterceptUrl(uri: Uri): Boolean {
        return TextUtils.equals(uri.scheme, SchemeService.SCHEME) || TextUtils.equals(uri.scheme, "velmebex") || (uri.scheme?.startsWith("http") == true)
    }

    override fun interceptUrl(
        context: Context,
        uri: Uri,
        webView: WebView,
        webMetaData: WebMetaData
    ) {
        // Compared case-insensitively here, unlike in shouldInterceptUrl; a scheme matching
        // neither branch does nothing.
        if (SchemeService.SCHEME.equals(uri.scheme, ignoreCase = true) || "velmebex".equals(uri.scheme, ignoreCase = true)) {
            try {
                val bundle = BundleUtil.deserializeBundle(uri.encodedQuery)
                // substring(0, length) yields the whole path, so start is just the path, or null
                // when there is none.
                val start = uri.path?.substring(0, uri.path!!.length)
                //电子签约
                if (start == Uri.parse("flashbackyard://fe/electronicContract").path) {
                    val params = Bundle()
                    params.putString("jump_url", "#/electronic-contract")
                    // Opens the shell activity hosting PasswordConfirmFragment, with the route
                    // under jump_url inside a nested params Bundle.
                    context.startActivity<BackYardShellActivity>(
                        "fragment_class_name" to PasswordConfirmFragment::class.java.canonicalName
                                    , "params" to params)
                    //审批BadgeUtils更新
                } else if (start == Uri.parse("flashbackyard://fe/approvalBadgeUpdate").path) {
                    // Posts the count as a string, or "0" when the bundle or its count key is
                    // missing.
                    LiveDataBus.getInstance()
                        .postValue(Event(FlashEvent(FlashEvent.TYPE_APPROVAL_BADGE,bundle?.get("count")?.toString()?:"0")))
                    // A non-numeric count makes toInt throw; the catch leaves the badge unset
                    // while the event above is already posted.
                    try {
                        BadgeUtils.setCount(
                            bundle?.get("count")?.toString()?.toInt() ?: 0,
                            ExpressApplication.instance()
                        )
                    } catch (e: Exception) {

                    }
                } else {
                    // Any other custom-scheme path goes to a new SchemeServiceImpl built with this
                    // context.
                    SchemeServiceImpl(context).process(uri)
                }
            } catch (e: Exception) {
                // Parse or dispatch failures are only printed, so the link has no visible effect.
                e.printStackTrace()
            }
        } else if (uri.scheme?.startsWith("http") == true) {
            // When the page asks for new pages, every http link, files included, opens
            // FlashWebActivity with only the URL.
            if (webMetaData.overrideInNewPage) {
                context.startActivity<FlashWebActivity>(
                    FlashWebActivity.WEB_PARAM_URL to uri.toString()
                )
            } else {
                val url = uri.toString()
                // Checked against the end of the full URL, case-sensitively, so report.PDF or
                // file.pdf?x=1 load in the WebView instead.
                val fileTypeList = listOf(".pdf", ".png", ".jpg", ".xls", ".xlsx", ".doc", ".docx",
                    ".ppt", ".pptx", ".pages")

                if (fileTypeList.none { url.endsWith(it) } ) {
                    // Stays in this WebView and sends the app locale as a BCP 47 Accept-Language
                    // header.
                    webView.loadUrl(
                        uri.toString(),
                        mapOf(
                            "Accept-Language" to HeaderProcesser.localeToBcp47Language(
                                LanguageStore.getLocal()
                            )
                        )
                    )
                } else {
                    // File links open FlashWebActivity carrying this page's display settings;
                    // overrideInNewPage is always false in this branch.
                    context.startActivity<FlashWebActivity>(
                        FlashWebActivity.WEB_PARAM_URL to uri.toString(),
                        FlashWebActivity.WEB_PARAM_OVERRIDEINNEWPAGE to webMetaData.overrideInNewPage,
                        FlashWebActivity.WEB_PARAM_WITHTITLEBACK to webMetaData.withTitleBack,
                        FlashWebActivity.WEB_PARAM_TITLETEXT to webMetaData.titleText,
                        FlashWebActivity.WEB_PARAM_TITLEVISIBLE to webMetaData.titleVisible,
                        FlashWebActivity.WEB_PARAM_ZOOMABLE to webMetaData.zoomable
                    )
                }
            }

        }
    }
}
