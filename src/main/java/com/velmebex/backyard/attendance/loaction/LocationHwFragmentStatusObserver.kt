/*
 * Reacts to an attendance status result. On success it records the store position and places the
 * company marker, and when both the store and the user's location are known it measures the
 * distance between them. That distance is compared with the allowed range to label the punch
 * normal or abnormal and to enable or disable the attendance button. Non-success results and null
 * data change nothing.
 */
package com.velmebex.backyard.attendance.loaction

import android.location.Location
import android.view.View
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.impl.AttendanceServiceImplHelper
import com.huawei.hms.maps.model.LatLng

internal class LocationHwFragmentStatusObserver(private val fragment: LocationHwFragment) : (SingleResult<WorkAttendance?>?) -> Unit {
    override fun invoke(result: SingleResult<WorkAttendance?>?) {
        (result as? SingleResult.Success)?.data?.let {
            fragment.mCompanyLocation = LatLng(
                    it.store_lat?.toDouble() ?: LocationHwFragment.NOT_LAT_LNG,
                    it.store_lng?.toDouble() ?: LocationHwFragment.NOT_LAT_LNG
            )

            // Missing store coordinates label the punch abnormal without any distance check.
            if (it.store_lat != null && it.store_lng != null) {
                fragment.addCompanyMaker()

                if (fragment.mLocation != null &&
                        fragment.mLocation?.mLatitude?.toDouble() != LocationHwFragment.NOT_LAT_LNG &&
                        fragment.mLocation?.mLongitude?.toDouble() != LocationHwFragment.NOT_LAT_LNG) {
                    // distanceBetween writes the metres into index 0 and bearings into the later
                    // slots.
                    val distanceResult = floatArrayOf(0.0f, 0.0f, 0.0f)
                    val startLatitude = fragment.mLocation?.mLatitude?.toDouble()!!
                    val startLongitude = fragment.mLocation?.mLongitude?.toDouble()!!
                    val endLatitude: Double = fragment.mCompanyLocation!!.latitude
                    val endLongitude: Double = fragment.mCompanyLocation!!.longitude

                    Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, distanceResult)

                    // The first successful result is kept; later ones do not replace workParams.
                    if (fragment.workParams == null) {
                        fragment.workParams = it
                    }
                    fragment.mDistance = distanceResult[0]
                    // A missing range defaults to 100, in the same metres as the distance; e.g.
                    // 150 against 100 labels the punch abnormal, while 80 labels it normal.
                    fragment.mDistanceLimit = it.attendance_range?.toDouble() ?: 100.0
                    fragment.view!!.findViewById<TextView>(R.id._distance).text =
                            if (fragment.mDistance > fragment.mDistanceLimit) fragment.getString(R.string.abnormal_punch)
                            else fragment.getString(R.string.normal_punch)
                    // The marker's info window repeats the label just set.
                    fragment.mMarker?.title = fragment.view!!.findViewById<TextView>(R.id._distance).text.toString()
                    fragment.mMarker?.showInfoWindow()
                }
            } else {
                fragment.view!!.findViewById<TextView>(R.id._distance).text = fragment.getString(R.string.abnormal_punch)
            }

            // On-business users can punch whatever the distance.
            if (fragment.workParams?.is_on_business == true) {
                fragment.view!!.findViewById<TextView>(R.id._to_attendance).isEnabled = true
            } else {
                if (!AttendanceServiceImplHelper.attendanceService.isOutPunchAllowed()) {
                    // Without out-of-range punching, the button needs a distance within the limit;
                    // a distance still equal to NOT_CALC_LIMIT disables it.
                    fragment.view!!.findViewById<TextView>(R.id._to_attendance).isEnabled = fragment.mDistance <= fragment.mDistanceLimit && fragment.mDistance != LocationConstants.NOT_CALC_LIMIT
                    // The notice appears only when isKit() is true and the button is disabled.
                    if (!fragment.view!!.findViewById<TextView>(R.id._to_attendance).isEnabled && AttendanceServiceImplHelper.attendanceService.isKit()) {
                        fragment.view!!.findViewById<TextView>(R.id._distance_notice).visibility = View.VISIBLE
                    } else {
                        fragment.view!!.findViewById<TextView>(R.id._distance_notice).visibility = View.GONE
                    }
                } else {
                    // Out-of-range punching allowed: any distance other than NOT_CALC_LIMIT
                    // enables the button.
                    fragment.view!!.findViewById<TextView>(R.id._to_attendance).isEnabled = fragment.mDistance != LocationConstants.NOT_CALC_LIMIT
                }
            }
        }
    }
}
