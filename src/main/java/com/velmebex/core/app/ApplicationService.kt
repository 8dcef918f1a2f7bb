/*
 * Lets ApplicationHolder fetch the application's configuration and current top activity.
 */
package com.velmebex.core.app

import android.app.Activity

interface ApplicationService {
  val appConfig: AppConfigInterface

  val topActivity: Activity?
}
