/*
 * Implements each FELocationCallback method as a no-op that ignores its argument, including null
 * results.
 */
package com.velmebex.location.api

import android.location.Location
import com.google.android.gms.location.LocationResult as GMSLocationResult
import com.huawei.hms.location.LocationResult as HMSLocationResult

/**
 * The class is final and every body is empty, so an instance used as a callback drops all results
 * and errors.
 */
class FELocationCallbackWrapper : FELocationCallback {

  override fun systemLocationCallback(location: Location?) {

  }

  override fun hmsLocationCallback(hmsLocationResult: HMSLocationResult?) {

  }

  override fun gmsLocationCallback(gmsLocationResult: GMSLocationResult?) {

  }

  override fun locationError(error: LocationErrorCode) {

  }

}
