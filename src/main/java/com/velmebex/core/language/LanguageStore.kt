/*
 * Resolves and applies the app locale. With locale-by-app off, getLocal returns the system default
 * and setLocal returns the context unchanged. With it on, setLocal saves locale.toString() under
 * "app_locale" and getLocal parses that value back, falling back to the default when nothing is
 * saved.
 */
package com.velmebex.core.language

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.util.storage.ExpressPreference
import java.util.Locale

object LanguageStore {
    fun getLocal(localByApp: Boolean = ApplicationHolder.appConfig().getLocaleByApp()): Locale {
        if (!localByApp) {
            return Locale.getDefault()
        }
        var currentLocal: Locale?
        val localeStr = ExpressPreference.getCustomAppProfile("app_locale")
        currentLocal = if (TextUtils.isEmpty(localeStr)) {
            Locale.getDefault()
        } else {
            // Splits on underscore and keeps the first two parts: "en_US" gives Locale("en","US"),
            // "th" gives Locale("th",""), and any further parts are dropped.
            localeStr.split("_").run {
                Locale(this[0], if (this.size > 1) this[1] else "")
            }
        }
        if (currentLocal == null) {
            currentLocal = Locale("th", "TH")
        }
        return currentLocal
    }

    fun setLocal(
        cxt: Context?, locale: Locale,
        localByApp: Boolean = ApplicationHolder.appConfig().getLocaleByApp()
    ): Context? {
        if (cxt == null) {
            return null
        }
        if (!localByApp) {
            return cxt
        }

        Locale.setDefault(locale)
        if (localByApp) {
            ExpressPreference.addCustomAppProfile("app_locale", locale.toString())
        }
        val resources = cxt.resources
        val configuration = resources.configuration
        val config = Configuration(configuration)
        // From API 24 a new configured context is returned, which the caller must use; older
        // versions change the given context's resources in place.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
            cxt.createConfigurationContext(config)
        } else {
            config.setLocale(locale)
            cxt.resources.updateConfiguration(config, cxt.resources.displayMetrics)
            cxt
        }
    }
}
