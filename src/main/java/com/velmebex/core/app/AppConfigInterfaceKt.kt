/*
 * Shortcut that asks the application's configuration for its host URL.
 */
@file:JvmName("AppConfigInterfaceKt")

package com.velmebex.core.app

fun fetchCallUrl(nativeServer: Boolean = true, urlType: String = "common"): String {
  return ApplicationHolder.appConfig().getAppHostUrl(
      nativeServer,
      urlType,
  )
}
