/*
 * Defines the web view hooks: a scheme interceptor and a cookie injector must be supplied, and
 * either may be null, while settings injection has a default.
 */
package com.velmebex.express.web.config

import com.velmebex.express.web.cookie.CookieInjector
import com.velmebex.express.web.schema.SchemaIntercepter
import com.velmebex.express.web.setting.DefaultWebSettingInjector
import com.velmebex.express.web.setting.WebSettingInjector

interface IWebConfig {
    //页面中拦截scheme地址后的处理
    fun schemaIntercepter(): SchemaIntercepter?

    //cookie注入
    fun cookieInjector(): CookieInjector?

    //注入webview 设置
    fun webSettingInjector(): WebSettingInjector? {
        // Implementers that don't override this all get the same DefaultWebSettingInjector object.
        return DefaultWebSettingInjector
    }

}
