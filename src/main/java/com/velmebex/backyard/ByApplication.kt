/*
 * At startup, chooses the app language from the device's default language and the build flavor,
 * and stores it through LanguageStore.setLocal.
 */
package com.velmebex.backyard

import android.content.Context
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.language.LanguageStore
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale

@HiltAndroidApp(ExpressApplication::class)
class ByApplication : Hilt_ByApplication() {
    override fun onCreate() {
        super.onCreate()
        setLocalLanguage(this, Locale.getDefault().language)
    }


    /**
     * 设置默认语言：中文系统用简体中文，英文系统保持系统语言，其余使用泰语
     */
    private fun setLocalLanguage(context: Context, lang: String) {
        // The branches are checked in order. For example, a zh device on the ph flavor still gets
        // simplified Chinese, and a fr device on any other flavor gets Thai.
        when {
            lang == "zh" -> {
                LanguageStore.setLocal(context, Locale.SIMPLIFIED_CHINESE)
            }
            BuildConfig.FLAVOR == "ph" -> {
                LanguageStore.setLocal(context, Locale.ENGLISH)
            }
            BuildConfig.FLAVOR == "la" -> {
                LanguageStore.setLocal(context, Locale.ENGLISH)
            }
            lang == "en" -> {
                // This branch only evaluates Locale.ENGLISH and calls setLocal with nothing, so
                // whatever LanguageStore already holds stays in place.
                Locale.ENGLISH
            }
            else -> {
                LanguageStore.setLocal(context, Locale("th", "TH"))
            }
        }

    }

}
