// Stand-in for Huawei Mobile Services (com.huawei.hms.common), which the registry does not serve:
// a failure the user can resolve; here it opens the system location settings.
package com.huawei.hms.common

import android.app.Activity
import android.content.Intent
import android.provider.Settings

class ResolvableApiException(statusCode: Int, message: String? = null) : ApiException(statusCode, message) {

    /**
     * Always opens location settings; the real one starts the failure's own resolution.
     */
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
    }
}
