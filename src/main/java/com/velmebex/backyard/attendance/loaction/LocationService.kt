/*
 * Wraps the Google Play fused location client to start and stop periodic location updates, shared
 * through a lazily created singleton. startLocationUpdate skips an activity that is finishing, and
 * a LocationActivity that is already heading to settings. Otherwise it requests updates directly,
 * or, when LocationCheckUtil.checkAvailable returns false, it first checks location settings and
 * requests updates only if that check passes. Failures reach the caller through
 * LocationCallback.onLocationFail. A resolvable settings problem calls onLocationInterrupted and
 * shows the system dialog, whose answer returns to the activity under LOCATION_REQUEST_CHECK. The
 * same callback object must later be passed to stopLocationUpdate.
 */
package com.velmebex.backyard.attendance.loaction

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.net.Uri
import android.provider.Settings
import com.velmebex.core.app.ApplicationHolder
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

/**
 * 定位类
 */
class LocationService {



    /**
     * Base request of one fix every 5000 ms at high accuracy; startLocationUpdate replaces the
     * 3000 ms fastest interval with its own argument.
     */
    private fun createLocationRequest(): LocationRequest {
        val request = LocationRequest()
        request.apply {
            // 5秒定位一次
            interval = 5000
            // 位置信息的最快间隔
            fastestInterval = 3000
            // 高精度优先
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        return request
    }


    /**
     * Fetched anew from the application context on every access rather than stored, so this object
     * never holds the client itself.
     */
    private val mFusedLocationClient: FusedLocationProviderClient
        get() = LocationServices.getFusedLocationProviderClient(ApplicationHolder.applicationContext())

    @SuppressLint("MissingPermission")
    fun getLastLocationTask(): Task<Location>? {
        return mFusedLocationClient.lastLocation
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdate(
            activity: Activity,
            locationCallback: LocationCallback,
            fastestInterval: Long
    ) {
        // 如果Activity已经结束，不请求位置更新
        if (activity.isFinishing) {
            return
        }
        // 如果当前已在跳转到设置界面，不请求位置
        if (activity is LocationActivity && activity.isToSetting) {
            return
        }

        val locationRequest = createLocationRequest()
        // Only the fastest interval is set by the caller; passing 1000 still leaves the regular
        // interval at 5000 ms.
        locationRequest.fastestInterval = fastestInterval
        val applicationContext = activity.applicationContext

        if (!LocationCheckUtil.checkAvailable(applicationContext)) {
            // 定位不可用时先检查定位设置
            val mSettingsClient = LocationServices.getSettingsClient(activity)
            val locationSettingsRequest = LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .build()

            mSettingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener {
                        //定位权限申请完成，go on
                        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
                                ?.addOnFailureListener {
                                    locationCallback.onLocationFail(it)
                                }
                    }
                    .addOnFailureListener(activity, OnFailureListener { e: Exception ->
                        when ((e as? ApiException)?.statusCode) {
                            //权限验证弹窗，直接弹窗
                            CommonStatusCodes.RESOLUTION_REQUIRED -> {
                                // 权限中断
                                locationCallback.onLocationInterrupted()
                                // 如果权限被中断，则弹窗
                                try {
                                    // startResolutionForResult shows the settings dialog, and the
                                    // user's answer arrives in the activity's onActivityResult
                                    // with request code 273; a failed launch is ignored.
                                    val resolvableApiException = e as ResolvableApiException?
                                    resolvableApiException?.startResolutionForResult(activity, LOCATION_REQUEST_CHECK)
                                } catch (sie: IntentSender.SendIntentException) {
                                    //ignore
                                }
                            }
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                // 无法修改定位设置，定位失败
                                locationCallback.onLocationFail(e)
                            }
                            else -> locationCallback.onLocationFail(e)
                        }
                    })

        } else {
            // Location is already usable, so updates are requested at once with a null looper,
            // which delivers callbacks on the calling thread's looper.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)?.addOnFailureListener {
                locationCallback.onLocationFail(it)
            }
        }

    }

    /**
     * Must receive the same callback object that was given to startLocationUpdate, or the updates
     * will not stop.
     */
    fun stopLocationUpdate(locationCallback: LocationCallback) {
        mFusedLocationClient.removeLocationUpdates(locationCallback)
    }

    companion object {
        const val LOCATION_OPEN_CHECK = 274
        const val LOCATION_REQUEST_CHECK = 273
        private var instance: LocationService? = null

        /**
         * 获取LocationService的单例对象
         */
        fun getInstance(): LocationService {
            if (instance == null) {
                // 第一次获取实例时才会进行初始化操作
                instance = LocationService()
            }
            return instance!!
        }

        // 打开系统设置页
        fun startAppSettingPage(activity: Activity) {
            // Opens this app's details page in system settings; the return is reported with
            // request code 274, and a missing settings activity is only logged.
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
}
