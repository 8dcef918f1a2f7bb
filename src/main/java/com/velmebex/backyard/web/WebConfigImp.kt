/*
 * Supplies the web layer with this package's cookie injector and the Backyard scheme interceptor.
 */
package com.velmebex.backyard.web

import com.velmebex.backyard.scheme.BackyardSchemaIntercepter
import com.velmebex.express.web.config.IWebConfig

class WebConfigImp : IWebConfig {
    override fun cookieInjector() = WebCookieInjector
    override fun schemaIntercepter() = BackyardSchemaIntercepter
}
