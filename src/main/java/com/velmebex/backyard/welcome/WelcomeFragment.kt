/*
 * Splash screen that waits one second and then opens LoginActivity, passing the launching intent's
 * "open_path" extra on as "push_message" and finishing the host activity.
 */
package com.velmebex.backyard.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.velmebex.backyard.R
import com.velmebex.backyard.login.LoginActivity
import com.velmebex.core.fragment.ExpressFragment

import kotlinx.coroutines.delay

class WelcomeFragment : ExpressFragment() {
  override fun getLayoutRes(): Int {
    return R.layout.fragment_welcome
  }

  override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
    // The block waits until the lifecycle reaches CREATED and is cancelled with the fragment, so
    // the delayed launch is not run once the fragment is destroyed.
    lifecycleScope.launchWhenCreated {
      delay(1000L)
      val intent = Intent(_mActivity, LoginActivity::class.java)
      intent.putExtra("push_message", _mActivity.intent.extras?.getString("open_path"))
      startActivity(intent)
      _mActivity.finish()
    }
  }
}
