package com.velmebex.location.api

/**
 * 系统定位来源: 卫星 GPS 或网络
 */
enum class Provider {
    GPS,
    NETWORK
}
