/*
 * Drives Huawei HMS fused location updates through a LocationCallbackHw listener. The client is
 * created once in init from ExpressApplication and reused by every method. Unlike LocationService,
 * startLocationUpdate always checks location settings first and requests updates only after that
 * check succeeds. Failures call onLocationFail without passing the exception. A resolvable
 * settings problem calls onLocationInterrupted and then shows the system dialog, whose answer
 * returns under LOCATION_REQUEST_CHECK.
 */
package com.velmebex.backyard.attendance.loaction

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import com.velmebex.core.app.ExpressApplication
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.LocationSettingsStatusCodes

class LocationServiceHw {

    private var mFusedLocationClient: FusedLocationProviderClient? = null

    companion object {
        const val LOCATION_OPEN_CHECK = 274
        const val LOCATION_REQUEST_CHECK = 273
        // 打开系统设置页
        fun startAppSettingPage(activity: Activity) {
            // Launches the settings page the same way LocationService does, reporting back with
            // code 274.
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivityForResult(intent, LOCATION_OPEN_CHECK)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    init {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ExpressApplication.instance())
    }


    /**
     * Fixed request of one fix every 10000 ms, at most one every 5000 ms, at high accuracy;
     * callers cannot change either interval.
     */
    private fun createLocationRequest(): LocationRequest {
        val request = LocationRequest()
        request.apply {
            // 10秒定位一次
            interval = 10000
            // 位置信息的最快间隔
            fastestInterval = 5000
            // 适用于对电量要求不敏感且希望获取到比较准确的位置信息
            priority= LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        return request
    }

    @SuppressLint("MissingPermission")
    fun getLastLocationTask(): Task<Location>? {
        return mFusedLocationClient?.lastLocation
    }

    /**
     * Returns early for a finishing activity, so no settings dialog or updates start for a screen
     * that is closing.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdate(activity: Activity, locationCallback: LocationCallbackHw) {
        // 如果Activity已经结束，不请求位置更新
        if (activity.isFinishing) {
            return
        }
        val request = createLocationRequest()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
        val mSettingsClient = LocationServices.getSettingsClient(activity)
        val locationSettingsRequest = builder.build()

        mSettingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener {
                //定位权限申请完成，go on
                mFusedLocationClient?.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
                    ?.addOnSuccessListener {
                        //定位成功
                    }
                    ?.addOnFailureListener { e ->
                        //定位失败
                        locationCallback.onLocationFail()
                    }
            }
            .addOnFailureListener(OnFailureListener { e: Exception ->
                when ((e as? ApiException)?.statusCode) {
                    //权限验证弹窗，直接弹窗
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        // 权限中断
                        locationCallback.onLocationInterrupted()
                        // 如果权限被中断，则弹窗
                        try {
                            // The result of the resolution dialog returns to the activity's
                            // onActivityResult with code 273; a failed launch is silently ignored.
                            val resolvableApiException = e as ResolvableApiException?
                            resolvableApiException?.startResolutionForResult(activity, LOCATION_REQUEST_CHECK)
                        } catch (sie: IntentSender.SendIntentException) {
                        }

                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        // 无法修改定位设置，定位失败
                        locationCallback.onLocationFail()
                    }
                    else -> locationCallback.onLocationFail()
                }
            })
    }

    /**
     * Needs the same callback instance that was passed to startLocationUpdate; nothing happens if
     * the client is null.
     */
    fun stopLocationUpdate(locationCallback: LocationCallbackHw) {
        mFusedLocationClient?.removeLocationUpdates(locationCallback)
    }

}
