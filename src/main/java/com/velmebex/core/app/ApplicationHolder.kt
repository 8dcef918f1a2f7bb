/*
 * Process-wide holder for the Application. init must run before any other call, or the lateinit
 * access throws. appConfig and appTopActivity cast the application to ApplicationService, and
 * appTopActivity throws when there is no top activity.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application
import android.content.Context

object ApplicationHolder {

  private lateinit var application: Application

  fun init(application: Application) {
    this.application = application
  }

  fun application(): Application {
    return application
  }

  fun applicationContext(): Context {
    return application.applicationContext
  }

  fun appConfig(): AppConfigInterface {
    return (application as ApplicationService).appConfig
  }

  fun appTopActivity(): Activity {
    return (application as ApplicationService).topActivity!!
  }
}
