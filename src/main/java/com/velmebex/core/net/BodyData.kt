package com.velmebex.core.net

import okhttp3.Request

/**
 * 离线请求保存的请求体
 */
data class BodyData(val contentType: String, val content: String)

/**
 * 标记请求是否支持离线保存
 */
fun Request.Builder.supportOffline(support: Boolean): Request.Builder = header("Support-Offline", support.toString())
