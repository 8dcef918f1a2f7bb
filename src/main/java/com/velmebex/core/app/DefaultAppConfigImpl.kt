/*
 * Minimal open AppConfigInterface whose hooks do nothing. It returns one fixed host URL and
 * ignores both the server flag and the URL type.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application

open class DefaultAppConfigImpl : AppConfigInterface {
  override fun config(app: Application) {

  }

  override fun getAppHostUrl(
      nativeServer: Boolean, urlType: String
  ): String {
    return "https://www.courier.example"
  }

  override fun unConfig(app: Application) {

  }

  override fun onAppToFront(activity: Activity?) {
  }

}
