package com.velmebex.core.util.header

import java.util.Locale

/**
 * 请求头处理
 */
object HeaderProcesser {
    /**
     * Locale 转 BCP 47 语言标签，如 th-TH、zh-CN、en
     */
    @JvmStatic
    fun localeToBcp47Language(locale: Locale): String = locale.toLanguageTag()
}
