/*
 * Writes three cookies into the WebView cookie store: the stored session id, the local language
 * code and a time zone offset. Each cookie is set on four hosts: a country domain picked from
 * COUNTRY, imwork.net, the staging host and the debug web host from ChangeUrlHelper. Once all
 * twelve are written, CookieSyncManager syncs them.
 */
package com.velmebex.backyard.web

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.velmebex.core.language.LanguageStore
import com.velmebex.express.changhost.ChangeUrlHelper
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.web.cookie.CookieInjector
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object WebCookieInjector : CookieInjector {
    // Country code this build is made for; picks the cookie domain and time zone.
    private const val COUNTRY = "th"

    /**
     * Pattern "z" gives the default zone's short name in English; only the timeZone getter reads
     * it.
     */
    private val timeZoneFmt = SimpleDateFormat("z", Locale.ENGLISH)

    override fun injectCookies(webView: WebView) {
        val userInfo = UserDataServiceFileImpl.getInstance().getUserInfo()

        // With no user info or no session id, the template writes the text "null" as the cookie
        // value.
        val cookies = userInfo?.sessionid
        val langu = LanguageStore.getLocal().language

        // With COUNTRY fixed to "th", no branch matches, so domain is "courier.example".
        val domain = if (COUNTRY == "la") "courier-la.example" else {
            if (COUNTRY == "ph") "courier-ph.example" else {
                if (COUNTRY == "my") "courier-my.example" else {
                    if (COUNTRY == "vn") "courier-vn.example" else {
                        if (COUNTRY == "id") "courier-id.example" else "courier.example"
                    }
                }
            }
        }

        // the Develop web host (what BaseURL reads for DEVELOP)
        val devHost = Uri.parse(ChangeUrlHelper.getDebugHost("web")).host
        // Cookies are written only when a CookieManager instance is returned.
        val cookieManager = CookieManager.getInstance()
        if (cookieManager != null) {
            // A leading dot on the domain attribute widens the cookie to subdomains, while devHost
            // is given as a bare host.
            cookieManager.setCookie(domain, "FLE-SESSION-ID=$cookies; domain=.$domain")
            cookieManager.setCookie(
                "imwork.net",
                "FLE-SESSION-ID=$cookies; domain=.imwork.net"
            )
            cookieManager.setCookie("staging-courier.example", "FLE-SESSION-ID=$cookies; domain=.staging-courier.example")
            cookieManager.setCookie(
                devHost,
                "FLE-SESSION-ID=$cookies; domain=$devHost"
            )

            // langu is the language part of the stored locale, e.g. "en".
            cookieManager.setCookie(domain, "Accept-Language=$langu; domain=.$domain")
            cookieManager.setCookie("imwork.net", "Accept-Language=$langu; domain=.imwork.net")
            cookieManager.setCookie("staging-courier.example", "Accept-Language=$langu; domain=.staging-courier.example")
            cookieManager.setCookie(devHost, "Accept-Language=$langu; domain=$devHost")

            // timeZone is a getter, so the offset is recomputed on each of these four uses.
            cookieManager.setCookie(
                domain,
                "CURRENT_ZONE=$timeZone; domain=.$domain"
            )
            cookieManager.setCookie(
                "imwork.net",
                "CURRENT_ZONE=$timeZone; domain=.imwork.net"
            )
            cookieManager.setCookie(
                "staging-courier.example",
                "CURRENT_ZONE=$timeZone; domain=.staging-courier.example"
            )
            cookieManager.setCookie(
                devHost,
                "CURRENT_ZONE=$timeZone; domain=$devHost"
            )
            // createInstance must run before getInstance, which otherwise throws.
            CookieSyncManager.createInstance(webView.context)
            CookieSyncManager.getInstance().sync()
        }
    }

    private val timeZone: String
        get() = if (COUNTRY == "id") {
            timeZoneFmt.format(Calendar.getInstance().time).split("GMT")[1]
        } else "+07:00"

}
