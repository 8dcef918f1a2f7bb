package com.velmebex.express.web

/**
 * 网页页面对外提供的服务: 推送等在当前网页中打开网址或执行 js (如 "javascript:webRefreshByBadge()").
 */
interface ICommonService {
    /**
     * script may be a URL or a "javascript:" URI; both are handled by the current page.
     */
    fun loadUrlOrRunJs(script: String)
}
