package com.velmebex.core.app

import android.app.Activity

interface ApplicationService {
  fun getAppConfig(): AppConfigInterface

  fun getTopActivity(): Activity
}
