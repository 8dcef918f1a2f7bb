/*
 * Reacts to the attendance-status result by marking the company on the map, labelling the punch as
 * normal or abnormal by distance, and enabling or disabling the attendance button. Only a Success
 * with non-null data is handled; other results are ignored. It reads the device position that the
 * location callback stored in mLocation. It writes mCompanyLocation, mDistance, mDistanceLimit and
 * workParams back to the fragment, and the click listener later checks workParams.
 */
package com.velmebex.backyard.attendance.loaction

import com.velmebex.backyard.attendance.R
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.impl.AttendanceServiceImplHelper
import com.google.android.gms.maps.model.LatLng
import android.view.View
import android.widget.TextView

internal class LocationFragmentStatusObserver(private val locationFragment: LocationFragment) : (SingleResult<WorkAttendance?>?) -> Unit {
    override fun invoke(result: SingleResult<WorkAttendance?>?) {
        (result as? SingleResult.Success)?.data?.let {
            // A missing store coordinate falls back to NOT_LAT_LNG, so the null check below
            // decides the label.
            locationFragment.mCompanyLocation = LatLng(it.store_lat?.toDouble() ?:
            LocationFragment.NOT_LAT_LNG, it.store_lng?.toDouble() ?: LocationFragment.NOT_LAT_LNG)
            //没有获取到公司位置
            if (it.store_lat == null || it.store_lng == null) {
                locationFragment.requireView().findViewById<TextView>(R.id._distance)
                        .text = locationFragment.getString(R.string.abnormal_punch)
            } else {
                locationFragment.addCompanyMaker()
                //计算2点距离
                if (locationFragment.mLocation != null) {
                    // A device coordinate equal to NOT_LAT_LNG means there is no real fix, so the
                    // distance is skipped.
                    if (locationFragment.mLocation?.mLatitude?.toDouble()?.equals(LocationFragment.NOT_LAT_LNG) != true &&
                            locationFragment.mLocation?.mLongitude?.toDouble()?.equals(LocationFragment.NOT_LAT_LNG) != true) {
                        val results = FloatArray(3)
                        // distanceBetween writes the distance in metres into results[0]; the other
                        // slots receive bearings.
                        android.location.Location.distanceBetween(
                                locationFragment.mLocation?.mLatitude?.toDouble()!!,
                                locationFragment.mLocation?.mLongitude?.toDouble()!!,
                                locationFragment.mCompanyLocation?.latitude!!,
                                locationFragment.mCompanyLocation?.longitude!!,
                                results,
                        )
                        // workParams keeps the first measured result only; later results do not
                        // replace it.
                        if (locationFragment.workParams == null) {
                            locationFragment.workParams = it
                        }
                        locationFragment.mDistance = results[0]
                        // Without attendance_range the limit is 100 metres; for example, a
                        // distance of 150 against a range of 100 shows abnormal_punch.
                        locationFragment.mDistanceLimit = it.attendance_range?.toDouble() ?: 100.0
                        locationFragment.requireView().findViewById<TextView>(R.id._distance).text =
                                if (locationFragment.mDistance.toDouble() > locationFragment.mDistanceLimit) locationFragment.getString(R.string.abnormal_punch) else locationFragment.getString(R.string.normal_punch)
                        locationFragment.mMarker?.title =
                                locationFragment.requireView().findViewById<TextView>(R.id._distance).text.toString()
                        locationFragment.mMarker?.showInfoWindow()
                    }
                }
            }
            // On a business trip the button is enabled whatever the distance.
            if (locationFragment.workParams?.is_on_business == true) {
                locationFragment.requireView().findViewById<TextView>(R.id._to_attendance).isEnabled = true
            } else {
                if (!AttendanceServiceImplHelper.attendanceService.isOutPunchAllowed()) {
                    // Here a punch needs a computed distance inside the limit; for example, 80
                    // with a limit of 100 enables the button and 120 disables it.
                    locationFragment.requireView().findViewById<TextView>(R.id._to_attendance).isEnabled =
                            locationFragment.mDistance <= locationFragment.mDistanceLimit && locationFragment.mDistance != LocationConstants.NOT_CALC_LIMIT
                    //  如果不能打卡，那么就需要提示用户位置不符合
                    locationFragment.requireView().findViewById<TextView>(R.id._to_attendance).takeIf {
                        // The distance notice appears only when the button is disabled and isKit
                        // is true; otherwise it is hidden.
                        !it.isEnabled && AttendanceServiceImplHelper.attendanceService.isKit()
                    }?.let {
                        locationFragment.requireView().findViewById<TextView>(R.id._distance_notice).apply {
                            visibility = View.VISIBLE
                        }
                    } ?: let {
                        locationFragment.requireView().findViewById<TextView>(R.id._distance_notice).apply {
                            visibility = View.GONE
                        }
                    }
                } else {
                    // When punching outside the range is allowed, the button only needs a computed
                    // distance.
                    locationFragment.requireView().findViewById<TextView>(R.id._to_attendance).isEnabled =
                            locationFragment.mDistance != LocationConstants.NOT_CALC_LIMIT
                }
            }
        }
    }
}
