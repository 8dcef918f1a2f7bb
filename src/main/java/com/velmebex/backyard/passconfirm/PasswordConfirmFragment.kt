package com.velmebex.backyard.passconfirm

import com.velmebex.backyard.mine.PasswordFragment

/**
 * 输入登录密码确认身份后，打开参数 [KEY_JUMP_URL] 指定的网页（相对网页域名，如 "#/electronic-contract"），
 * 未指定时打开电子合同；输入与校验都由 [PasswordFragment] 完成
 */
class PasswordConfirmFragment : PasswordFragment() {
    companion object {
        const val KEY_JUMP_URL = "jump_url"
    }
}
