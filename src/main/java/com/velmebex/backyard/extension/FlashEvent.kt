package com.velmebex.backyard.extension

/**
 * 页面间传递的事件
 * @param type 事件类型，[TYPE_APPROVAL_BADGE] 为审批角标更新
 * @param value 事件内容，如角标数
 */
data class FlashEvent(val type: Int, val value: String) {
    companion object {
        /**
         * With this type, value carries the badge count as a string.
         */
        const val TYPE_APPROVAL_BADGE = 1
    }
}
