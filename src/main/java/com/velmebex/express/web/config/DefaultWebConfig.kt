/*
 * A config with no scheme interceptor or cookie injector that keeps the default setting injector.
 */
package com.velmebex.express.web.config

object DefaultWebConfig : IWebConfig {

    override fun schemaIntercepter(): Nothing? {
        return null
    }

    override fun cookieInjector(): Nothing? {
        return null
    }
}
