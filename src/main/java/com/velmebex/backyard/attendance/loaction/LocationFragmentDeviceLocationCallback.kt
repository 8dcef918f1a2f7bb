/*
 * Handles device location updates for LocationFragment and acts only on the first reported fix. If
 * the fix is flagged as a mock location while the distance view exists, the callback raises a
 * blocking alert whose confirm button finishes the activity. Any other fix is written into the
 * fragment's mLocation, saved to preferences and centred on the map. It is then sent, with the
 * work-hours flag and the client id, to the view model's attendanceStatus request. The fragment's
 * fakeAlert field keeps the dialog between callbacks, so the dialog is built only once.
 */
package com.velmebex.backyard.attendance.loaction

import android.app.AlertDialog
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import com.velmebex.core.persistence.BasicConfig
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.impl.AttendanceServiceImplHelper
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import org.jetbrains.anko.alert

class LocationFragmentDeviceLocationCallback(private val locationFragment: LocationFragment) : LocationCallback() {
  override fun onLocationAvailability(locationAvailability: LocationAvailability) {
    super.onLocationAvailability(locationAvailability)
  }

  override fun onLocationFail(e: Exception) {
  }

  override fun onLocationResult(locationResult: LocationResult) {
    super.onLocationResult(locationResult)
    locationResult ?: return
    // Only element 0 is read; a null or empty list leaves all state unchanged.
    locationResult.locations?.takeIf { it.size > 0 }?.let {
      it[0]?.let { lLocation ->
        if (locationFragment.isMockLocation(lLocation) &&
          locationFragment.requireView().findViewById<TextView>(R.id._distance) != null) {
          // The dialog is built on the first mock fix and reused by later ones.
          if (locationFragment.fakeAlert == null) {
            locationFragment.fakeAlert = locationFragment.requireActivity().alert {
              message = locationFragment.getString(R.string.exceptional_location)
              positiveButton(locationFragment.getString(R.string.confirm)) {
                locationFragment._mActivity.finish()
              }
            }.build() as AlertDialog
            locationFragment.fakeAlert?.setCancelable(false)
          }
          // Showing the dialog only when it is hidden keeps repeated mock fixes from stacking
          // dialogs.
          locationFragment.fakeAlert?.takeIf {
            !it.isShowing
          }?.show()
        } else {
          println("==========LocationFragment  is prepare ..latitude...${lLocation.latitude}.....longitude..longitude")
          locationFragment.mLocation = NowLocation(lLocation.longitude.toString(), lLocation.latitude.toString())
          ExpressPreference.saveAnyObject("self_loc", locationFragment.mLocation)
          locationFragment.mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(
              locationFragment.mLocation?.mLatitude?.toDouble() ?: LocationFragment.NOT_LAT_LNG,
              locationFragment.mLocation?.mLongitude?.toDouble() ?: LocationFragment.NOT_LAT_LNG
            ), locationFragment.DEFAULT_ZOOM.toFloat()))

          // The !! assertions hold because mLocation was just assigned from numeric coordinates.
          locationFragment.mViewModel.attendanceStatus(
            locationFragment.mLocation?.mLatitude?.toDouble()!!,
            locationFragment.mLocation?.mLongitude?.toDouble()!!,
            AttendanceServiceImplHelper.attendanceService.isMoreThan8Hours(),
            BasicConfig.getInstance().clientId
          )
        }
      }
    }
  }
}
