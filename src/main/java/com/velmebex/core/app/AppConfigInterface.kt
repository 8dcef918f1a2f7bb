/*
 * Contract for the application-wide configuration: setup and teardown hooks, host URL lookup,
 * foreground and background callbacks, and handlers for specified net codes. By default it reports
 * the Online environment and app-managed locale, does nothing on going to the background, and has
 * no handlers.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application

import com.velmebex.core.net.SpecifiedNetHandler

interface AppConfigInterface {
  fun config(app: Application)

  fun unConfig(app: Application)

  /**
   * @param nativeServer 获取对应环境的H5地址 同级
   * @param urlType  环境 终端
   */
  fun getAppHostUrl(nativeServer: Boolean = true, urlType: String = "common"): String

  fun getEnvType(): BuildEnvType {
    return BuildEnvType.Online
  }

  fun getLocaleByApp(): Boolean {
    return true
  }

  fun onAppToFront(activity: Activity?)

  fun onAppToBackend(activity: Activity?) {

  }

  fun specifiedCodeHandlers(): List<SpecifiedNetHandler> {
    return emptyList()
  }
}
