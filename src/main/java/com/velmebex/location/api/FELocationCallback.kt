/*
 * Declares the location callback contract: one method for each result source (the platform
 * Location, HMS and GMS results) and one for errors.
 */
package com.velmebex.location.api

import android.location.Location
import com.google.android.gms.location.LocationResult as GMSLocationResult
import com.huawei.hms.location.LocationResult as HMSLocationResult

interface FELocationCallback {

  fun systemLocationCallback(location: Location?)

  fun hmsLocationCallback(hmsLocationResult: HMSLocationResult?)

  fun gmsLocationCallback(gmsLocationResult: GMSLocationResult?)

  fun locationError(error: LocationErrorCode)

}
