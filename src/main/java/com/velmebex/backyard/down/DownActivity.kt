/*
 * Hosts the download list screen by supplying DownFragment as its root fragment.
 */
package com.velmebex.backyard.down

import com.velmebex.core.fragment.ExpressFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class DownActivity : Hilt_DownActivity() {
    override fun setRootFragment(): ExpressFragment = DownFragment()
}
