package com.velmebex.core.app

import android.content.Context

/**
 * 配置入口：Express.init(context).withApiHost(...).withInterceptor(...).config()
 */
object Express {
    /**
     * Stores the application context rather than the caller's; a null context stores null.
     */
    fun init(context: Context?): Configurator {
        Configurator.getInstance().expressConfig[ConfigType.APPLICATION_CONTEXT.name] = context?.applicationContext
        return Configurator.getInstance()
    }
}
