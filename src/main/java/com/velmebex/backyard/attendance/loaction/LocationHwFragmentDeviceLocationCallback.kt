/*
 * Handles location updates for the fragment, using only the first location of each non-empty
 * result. A location the fragment judges mocked raises one reused, non-cancelable alert whose
 * confirm button finishes the activity. Any other location is stored on the fragment, saved to
 * preferences, centred on the map and sent to the view model for an attendance status request.
 * Availability changes are passed to the parent, and failures are ignored.
 */
package com.velmebex.backyard.attendance.loaction

import android.app.AlertDialog
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import com.velmebex.core.persistence.BasicConfig
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.impl.AttendanceServiceImplHelper
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationResult
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.model.LatLng
import org.jetbrains.anko.alert

class LocationHwFragmentDeviceLocationCallback internal constructor(
    private val fragment: LocationHwFragment,
) : LocationCallbackHw() {

    override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        locationResult?.let {
            val locations = it.locations
            if (!locations.isNullOrEmpty()) {
                // Only the first fix is used; later entries in the same result are skipped.
                val location = locations[0]
                location?.apply {
                    val isFake = fragment.isMockLocation(this)
                    // The alert is raised only while the fragment's view holds the distance label;
                    // view!! throws if the view is already gone.
                    if (isFake && fragment.view!!.findViewById<TextView>(R.id._distance) != null) {
                        // The dialog is built once and cached on the fragment, so repeated mocked
                        // fixes reuse it instead of stacking new dialogs.
                        if (fragment.fakeAlert == null) {
                            fragment.fakeAlert = fragment.requireActivity().alert {
                                message = fragment.getString(R.string.exceptional_location)
                                positiveButton(fragment.getString(R.string.confirm)) { fragment._mActivity.finish() }
                            }.build() as AlertDialog
                            fragment.fakeAlert?.setCancelable(false)
                        }

                        val alert = fragment.fakeAlert
                        // Shown only when hidden, so a fix that arrives while it is open adds
                        // nothing.
                        if (alert?.isShowing == false) {
                            alert.show()
                        }
                    } else {
                        println("==========LocationFragment  is prepare ..latitude..$latitude.....longitude..longitude")
                        // Coordinates are kept as strings and parsed back to Double below, falling
                        // back to NOT_LAT_LNG if a value is null.
                        fragment.mLocation = NowLocation(longitude.toString(), latitude.toString())
                        ExpressPreference.saveAnyObject("self_loc", fragment.mLocation)
                        fragment.mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(fragment.mLocation?.mLatitude?.toDouble() ?: LocationHwFragment.NOT_LAT_LNG,
                                fragment.mLocation?.mLongitude?.toDouble() ?: LocationHwFragment.NOT_LAT_LNG), fragment.DEFAULT_ZOOM.toFloat()))
                        // Each accepted fix sends a fresh status request with the current
                        // coordinates, the 8-hour flag and the client id.
                        fragment.mViewModel.attendanceStatus(fragment.mLocation?.mLatitude?.toDouble()!!,
                            fragment.mLocation?.mLongitude?.toDouble()!!,
                            AttendanceServiceImplHelper.attendanceService.isMoreThan8Hours(), BasicConfig.getInstance().clientId)
                    }
                }
            }
        }
    }

    override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
        super.onLocationAvailability(locationAvailability)
    }

    /**
     * Failures leave the last stored location in place.
     */
    override fun onLocationFail() {
    }
}
