/*
 * Constant identifiers for the four main tabs and for the entries under the mine tab. Only the
 * string values matter at runtime, so changing one changes any data keyed by it.
 */
package com.velmebex.express.log

/**
 * Because these are const val, each value is inlined at its use sites, so callers must be
 * recompiled after a change.
 */
object LogEvent {
    const val MAIN_TAB_NEWS = "news"
    const val MAIN_TAB_CLOCK = "clock"
    const val MAIN_TAB_APPROVAL = "approval"
    const val MAIN_TAB_MINE = "mine"

    const val MINE_TAB_ASSETS_BRANCH = "assets_branch"//申请网点资源

    const val MINE_TAB_ASSETS_PERSONAL = "assets_personal"//申请个人资源

    const val MINE_TAB_ASSETS_PUBLIC = "assets_public"//申请公共资源

    const val MINE_TAB_SHARING_CENTER = "sharing_center"

    const val MINE_TAB_ADJUST = "adjust"

    const val MINE_TAB_COMMISSION = "commission"//我的佣金

    const val MINE_TAB_HOTLINE = "hotline"

    const val MINE_TAB_PERSONAL_INFO ="personal_info"



    const val MINE_TAB_MANUAL = "manual"

    const val mine_tab_faq = "FAQ"

    const val MINE_TAB_SOPRULES = "soprules"

    const val MINE_TAB_MAILBOX = "mailbox"

    const val MINE_TAB_POLICY = "policy"

    const val MINE_TAB_GUIDE = "guide"

    const val MINE_TAB_ABOUT = "about"
}
