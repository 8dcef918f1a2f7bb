package com.velmebex.express.changhost

/**
 * setUrl must return non-null for every title, since callers assert non-null.
 */
interface HostDebugChange {
    /**
     * 场景标题(多个)
     */
    fun setDebugHostTitle(): List<String>

    /**
     * 根据每个场景标题返回不同的域名

     * @param service 场景标题
     */
    fun setUrl(service: String): String?

    /**
     * 根据每个场景标题设置历史记录

     * @param service 场景标题（显示切换地址）
     */
    fun setUrlHistory(service: String): List<String>?
}
