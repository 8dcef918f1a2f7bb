package com.velmebex.location.api

/**
 * 定位失败原因
 */
enum class LocationErrorCode {
    /** 未授予定位权限 */
    PERMISSION_NOT_ALLOW,

    /** GPS 与网络定位都未开启 */
    GPS_NETWORK_NOT_EXIST,

    /** GPS 定位未开启 */
    GPS_PROVIDER_NOT_EXIST,

    /** 网络定位未开启 */
    NETWORK_PROVIDER_NOT_EXIST
}
