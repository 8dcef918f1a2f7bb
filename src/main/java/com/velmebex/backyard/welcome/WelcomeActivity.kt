/*
 * Hosts WelcomeFragment as the root screen of a full-screen activity, built on ProxyActivity.
 */
package com.velmebex.backyard.welcome

import android.os.Bundle
import android.view.WindowManager

import com.velmebex.core.activity.ProxyActivity
import com.velmebex.core.fragment.ExpressFragment

class WelcomeActivity : ProxyActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    window?.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN)
    super.onCreate(savedInstanceState)
    // If launched on top of an existing task with no extras, the activity closes instead of
    // showing the welcome screen again.
    if (!isTaskRoot && intent.extras == null) {
      finish()
      return
    }
  }

  override fun setRootFragment(): ExpressFragment {
    return WelcomeFragment()
  }
}
