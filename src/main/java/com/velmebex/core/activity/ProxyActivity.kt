/*
 * Base activity that hosts one root fragment in android.R.id.content through the Fragmentation
 * library and wraps its base context with the locale LanguageStore reports. Subclasses supply the
 * root through setRootFragment. On a fresh start onCreate loads it, and a null root finishes the
 * activity.
 */
package com.velmebex.core.activity

import android.content.Context
import android.os.Bundle

import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.language.LanguageStore

import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment

open class ProxyActivity : SupportActivity() {

  protected open fun setRootFragment(): ExpressFragment? {
    return null
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // After recreation the fragment manager restores the existing fragments, so loading the root
    // again would add a duplicate.
    if (savedInstanceState != null) return
    initContainer(savedInstanceState)
  }

  open fun initContainer(savedInstanceState: Bundle?) {
    val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
    if (fragment is SupportFragment) {
      // A SupportFragment already in the container is swapped for the new root rather than
      // stacking a second one.
      fragment.replaceFragment(setRootFragment(), false)
    } else if (savedInstanceState == null) {
      loadRootFragment()
    }
  }

  open fun loadRootFragment() {
    val rootFragment = setRootFragment()
    if (rootFragment == null) {
      finish()
    } else {
      loadRootFragment(android.R.id.content, rootFragment)
    }
  }

  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(getNewBase(newBase))
  }

  /**
   * attachBaseContext代理
   * 在这里读取设置语言Context进行转换
   * @param newBase
   * @return Context
   */
  open fun getNewBase(newBase: Context): Context {
    return LanguageStore.setLocal(newBase, LanguageStore.getLocal())!!
  }

  override fun onDestroy() {
    super.onDestroy()
    System.gc()
    System.runFinalization()
  }


}
