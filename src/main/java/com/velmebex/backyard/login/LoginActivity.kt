package com.velmebex.backyard.login

import com.velmebex.core.activity.ShellActivity
import com.velmebex.core.fragment.ExpressFragment

/**
 * 登录页：根页面是 [LoginFragment]
 */
class LoginActivity : ShellActivity() {
    /**
     * Each call returns a new LoginFragment.
     */
    override fun setRootFragment(): ExpressFragment = LoginFragment()
}
