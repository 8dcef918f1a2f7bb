/*
 * Resolves the base addresses of the Java API, the PHP API and the web pages for each server mode,
 * and supplies default debug hosts through the HostDebugChange overrides. nativeHostUrl and
 * webHostUrl take the mode from the caller, while myTp3 and phLetterOfUndertaking read
 * ExpressApplication.serverMode themselves. In DEVELOP mode the hosts come from
 * ChangeUrlHelper.getDebugHost, keyed by "java", "php" or "web". These are the same keys that
 * setDebugHostTitle lists and that setUrl maps to the debug constants below.
 */
package com.velmebex.express.core

import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.ServerMode
import com.velmebex.core.language.LanguageStore
import com.velmebex.express.changhost.ChangeUrlHelper
import com.velmebex.express.changhost.HostDebugChange
import java.util.Locale

/**
 *主要地址
 */
object BaseURL : HostDebugChange {
    //debug 地址,用于调式
    private val debugApiHost = "https://dev01-th-api.courier-dev.example"
    /**
     * The Java API bases end in /api/backyard/v1/ so that request paths can be appended directly.
     * The debug Java host has no such suffix, so nativeHostUrl adds it.
     */
    private val api_training_host = "https://api-training.courier-com.example/api/backyard/v1/"//培训地址
    private val api_release_host = "https://backyard-api.courier-com.example/api/backyard/v1/"
    /**
     * The PHP bases end in /api/_/. nativeHostUrl picks the training, debug or online one when
     * urlType is "php".
     */
    private val php_training_host = "https://backyard-api-tra.courier-com.example/api/_/"
    private val php_debug_host = "https://dev01-th-api.courier-dev.example/api/_/"
    private val php_online_host = "https://backyard-api.courier-com.example/api/_/"

    /**
     * The web page bases end with a slash so that page routes can be appended.
     */
    private val web_training_host = "https://backyard-ui-tra.courier-com.example/"
    private val web_debug_host = "https://dev-01-th-backyard-ui.courier-dev.example/"
    private val web_online_host = "https://backyard-ui.courier-com.example/"

    /**
     * 给定一个域名请求标志
     * @param serverMode serverMode
     * @param urlType String php 取 php 域名，其它取 java 域名
     * @return URL 全名
     */
    fun nativeHostUrl(serverMode: ServerMode, urlType: String): String {
        // Only the exact string "php" selects the PHP hosts. Any other value, including an empty
        // string, falls through to the Java API hosts, and modes not listed use the release host.
        return when (urlType) {
            "php" -> when (serverMode) {
                ServerMode.ONLINE -> php_online_host
                ServerMode.TRAINING -> php_training_host
                ServerMode.DEVELOP -> ChangeUrlHelper.getDebugHost("php")
                else -> php_online_host
            }
            else -> when (serverMode) {
                ServerMode.ONLINE -> api_release_host
                ServerMode.TRAINING -> api_training_host
                ServerMode.DEVELOP -> "${ChangeUrlHelper.getDebugHost("java")}/api/backyard/v1/"
                else -> api_release_host
            }
        }
    }

    /**
     * h5 页面域名
     * @param serverMode serverMode
     * @param urlType String vehicle_check 或其它(web)
     * @return URL 全名
     */
    fun webHostUrl(serverMode: ServerMode, urlType: String): String {
        // In both urlType branches ONLINE, TRAINING and DEVELOP resolve to the same web hosts. The
        // branches differ only in the fallback used for other modes.
        return when (urlType) {
            "vehicle_check" -> when (serverMode) {
                ServerMode.ONLINE -> web_online_host
                ServerMode.TRAINING -> web_training_host
                ServerMode.DEVELOP -> ChangeUrlHelper.getDebugHost("web")
                else -> php_online_host
            }
            else -> when (serverMode) {
                ServerMode.ONLINE -> web_online_host
                ServerMode.TRAINING -> web_training_host
                ServerMode.DEVELOP -> ChangeUrlHelper.getDebugHost("web")
                else -> web_online_host
            }
        }
    }

    /**
     * 隐私协议地址，按语言区分：越南语为 th-vn，英语及其它语言为 th-en
     */
    fun termUseAgreementUrl(): String {
        // The code is taken from the stored locale: vi becomes vn, while en, zh and th keep their
        // own code and anything else becomes en. A Vietnamese locale therefore yields
        // .../privacy/th-vn.html, and a Japanese one yields .../privacy/th-en.html.
        val language = LanguageStore.getLocal()
        var lan = language.language.lowercase(Locale.ENGLISH)
        when (lan) {
            "vi" -> lan = "vn"
            "en", "zh", "th" -> lan = language.language.lowercase(Locale.ENGLISH)
            else -> lan = "en"
        }
        // Both sides of the comparison are the same literal, so it is always true. The host is
        // always backyard-api.courier-com.example, whatever the server mode.
        return "https://backyard-api.courier-${if ("th" == "th") "com" else "th"}.example/api/_/privacy/th-${lan}.html"
    }

    /**
     * TP3 页面地址
     */
    fun myTp3(): String {
        // The global mode is read here instead of being passed in. Modes other than the three
        // listed fall back to the online page.
        return when (ExpressApplication.serverMode) {
            ServerMode.ONLINE -> "https://backyard-ui.courier-com.example/#/TP3"

            ServerMode.DEVELOP -> "https://dev-01-th-backyard-ui.courier-dev.example/#/TP3"

            ServerMode.TRAINING -> "https://backyard-ui-tra.courier-com.example/#/TP3"

            else -> "https://backyard-ui.courier-com.example/#/TP3"
        }
    }

    /**
     * 菲律宾 承诺书
     */
    fun phLetterOfUndertaking(): String {
        // Same mode selection as myTp3, pointing at the signature page route instead.
        return when (ExpressApplication.serverMode) {
            ServerMode.ONLINE -> "https://backyard-ui.courier-com.example/#/pdf-signature-loapoa"
            ServerMode.TRAINING -> "https://backyard-ui-tra.courier-com.example/#/pdf-signature-loapoa"
            ServerMode.DEVELOP -> "https://dev-01-th-backyard-ui.courier-dev.example/#/pdf-signature-loapoa"
            else -> "https://backyard-ui.courier-com.example/#/pdf-signature-loapoa"
        }
    }


    /**
     * These are the service keys offered for debug host switching. Each one has a matching case in
     * setUrl and is used as a key for ChangeUrlHelper.getDebugHost above.
     */
    override fun setDebugHostTitle(): List<String> {
        return listOf(
            "java",
            "php",
            "web"
        )
    }

    /**
     * Gives the default debug address for a service key. Unknown keys yield null.
     */
    override fun setUrl(service: String): String? {
        return when (service) {
            "java" -> debugApiHost
            "php" -> php_debug_host
            "web" -> web_debug_host
            else -> null
        }
    }

    /**
     * No list of earlier hosts is supplied for any service.
     */
    override fun setUrlHistory(service: String): List<String>? {
        return null
    }


}
