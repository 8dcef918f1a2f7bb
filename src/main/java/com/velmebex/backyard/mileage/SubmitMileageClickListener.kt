package com.velmebex.backyard.mileage

import android.view.View
import android.widget.Toast
import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.attendance.loaction.DialogBiz

class SubmitMileageClickListener(val fragment: OdometerReportFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!fragment.startLocationSuccess) {
            Toast.makeText(
                fragment.requireActivity(),
                fragment.getString(R.string.positioning_after_positioning),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        fragment.mWorkAttendance
            .run {
                if (this?.field_punch != true && this?.is_on_business != true && this?.is_go_out != true) {
                    if (!fragment.mDistanceIsLimit) {
                        DialogBiz.positiveDialog(
                            fragment._mActivity,
                            fragment.getString(R.string.outside_clock_out)
                        ) { fragment._mActivity.finish() }
                        return
                    }
                }
            }
        if (!fragment.isValidInput())
            return
        fragment.mMileData?.start_kilometres
            .run {
                when {
                    null != fragment.mMileData
                            && null != this
                            && this.isNotEmpty()
                            && fragment.mileType == OdometerReportFragment.CLOCK_IN -> fragment.punch()
                    null == fragment.mMileData -> fragment.sendPhotoNameToServer()
                    else -> fragment.mMileData?.end_kilometres
                            .run {
                                when {
                                    null != this && this.isNotEmpty() && fragment.mileType == OdometerReportFragment.CLOCK_OUT -> fragment.punch()
                                    else -> fragment.sendPhotoNameToServer()
                                }
                            }
                }
            }
    }

}
