/*
 * Generic host activity that creates its root fragment by reflection from the class name in the
 * "fragment_class_name" extra and hands it the "params" bundle as arguments. It sets a light
 * status bar on API 23 and up and lets the top ExpressFragment handle touch events first.
 */
package com.velmebex.core.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.velmebex.core.fragment.ExpressFragment

open class ShellActivity : ProxyActivity() {
  companion object {
    const val FRAGMENT_KEY = "fragment_class_name"
    const val PARAMS_KEY = "params"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    super.onCreate(savedInstanceState)
  }

  override fun setRootFragment(): ExpressFragment {
    val fragmentName = intent.getStringExtra(FRAGMENT_KEY)
    if (TextUtils.isEmpty(fragmentName)) {
      throw RuntimeException("fragment class must not nul")
    } else {
      // The class needs a public no-argument constructor, and a class that is not an
      // ExpressFragment fails the cast with ClassCastException.
      val fragment = Class.forName(fragmentName!!).newInstance() as ExpressFragment
      Log.d("ActivityManager", fragmentName)
      val params = intent.getBundleExtra(PARAMS_KEY)
      if (params != null) {
        fragment.arguments = params
      }
      return fragment
    }
  }

  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    val fragment = topFragment
    return if (fragment is ExpressFragment) {
      // Returning true here consumes the event, so the activity's own dispatch is skipped.
      if (fragment.dispatchTouchEvent(ev)) {
        return true
      }
      super.dispatchTouchEvent(ev)
    } else {
      super.dispatchTouchEvent(ev)
    }
  }
}
