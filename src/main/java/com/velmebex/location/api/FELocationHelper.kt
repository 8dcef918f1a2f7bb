/*
 * Provides device location through one start/stop pair, choosing Google Play Services fused
 * location first, Huawei HMS fused location second and the platform LocationManager otherwise. A
 * fused backend falls back to the platform GPS or network provider when it needs an upgrade, fails
 * its settings check or reports location unavailable. Every fix from any backend is written to the
 * location cache before it reaches the registered FELocationCallback. An interval of zero asks for
 * a single fix, and the first result then stops everything. Starting always clears earlier
 * requests, and stopping nulls the callback, which the asynchronous settings listeners check so a
 * late result cannot restart a stopped session.
 */
package com.velmebex.location.api

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.velmebex.location.api.LocationErrorCode.GPS_NETWORK_NOT_EXIST
import com.velmebex.location.api.LocationErrorCode.GPS_PROVIDER_NOT_EXIST
import com.velmebex.location.api.LocationErrorCode.NETWORK_PROVIDER_NOT_EXIST
import com.velmebex.location.api.LocationErrorCode.PERMISSION_NOT_ALLOW
import com.velmebex.location.helper.GmsHmsUtil.isGmsAvailable
import com.velmebex.location.helper.GmsHmsUtil.isGmsNeedUpgrade
import com.velmebex.location.helper.GmsHmsUtil.isHmsAvailable
import com.velmebex.location.helper.GmsHmsUtil.isHmsNeedUpgrade
import com.velmebex.location.helper.LocationCache
import com.velmebex.location.helper.LocationCacheData
import com.velmebex.location.helper.LocationPermissionChecker
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.huawei.hms.location.LocationAvailability as HuaweiLocationAvailability
import com.huawei.hms.location.LocationCallback as HuaweiLocationCallback
import com.huawei.hms.location.LocationRequest as HuaweiLocationRequest
import com.huawei.hms.location.LocationResult as HuaweiLocationResult
import com.huawei.hms.location.LocationServices as HuaweiLocationServices
import com.huawei.hms.location.LocationSettingsRequest as HuaweiLocationSettingsRequest
import timber.log.Timber

/**
 * Built only through newInstance; an instance owns at most one fused client, picked once in init,
 * plus the platform LocationManager.
 */
class FELocationHelper private constructor(private val context: Context) {


    companion object {
        const val UPDATE_INTERVAL = 5 * 1000L  /* 5 secs */
        /**
         * Minimum movement in meters for every repeating request. As a companion var it is shared
         * by all instances, so debug on one changes the others. It is read when a request is
         * built, so a change affects only later starts.
         */
        private var MIN_DELTA_DISTANCE = 2F /* 2 meters */

        /**
         * Wraps the application context, so the helper does not hold a shorter-lived context such
         * as an activity.
         */
        fun newInstance(context: Context): FELocationHelper {
            val application = context.applicationContext
            return FELocationHelper(application)
        }

    }

    /**
     * At most one of the two fused clients is set, in init, and GMS takes precedence; with neither
     * service available both stay null and only the platform path is used.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mHwFusedLocationClient: com.huawei.hms.location.FusedLocationProviderClient? = null
    private val mLocationManager: LocationManager
    /**
     * Non-null while a session is active; stopLocation clears it, and the settings-check listeners
     * return early when it is null.
     */
    private var feLocationCallback: FELocationCallback? = null
    /**
     * Kept after registration so that removal passes the same instance; removing the updates does
     * not clear it.
     */
    private var gmsLocationCallback: LocationCallback? = null
    private var hmsLocationCallback: HuaweiLocationCallback? = null
    private val locationCache = LocationCache.instance(context)

    /**
     * Milliseconds between updates; 0 asks for a single fix, after which
     * stopLocationIfSingleLocate ends the session.
     */
    private var locationInterval = 0L

    /**
     * Non-null only while registered with mLocationManager; removeSystemLocation nulls them, and
     * listenProvider reads null as that provider not running.
     */
    private var gpsLocationListener: LocationListener? = null
    private var networkLocationListener: LocationListener? = null

    /**
     * The client is chosen once here, while startLocation re-checks availability on every call.
     */
    init {
        when {
            isGmsAvailable(context) -> {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            }
            isHmsAvailable(context) -> {
                mHwFusedLocationClient = HuaweiLocationServices.getFusedLocationProviderClient(context)
            }
        }
        mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }


    /**
     * Returns this for chaining; true lets repeating requests report fixes with no minimum
     * movement, and false restores 2 meters.
     */
    fun debug(isDebug: Boolean): FELocationHelper {
        MIN_DELTA_DISTANCE = if (isDebug) 0F else 2F
        return this

    }

    /**
     * Earlier requests are removed first, so a second call replaces the running session instead of
     * adding to it. The callback and interval are stored before a backend starts because every
     * start path reads them.
     */
    fun startLocation(locationCallback: FELocationCallback, interval: Long = 0) {
        removeAllLocation()
        feLocationCallback = locationCallback
        locationInterval = interval
        when {
            isGmsAvailable(context) -> {
                startGmsLocation()
            }
            isHmsAvailable(context) -> {
                startHmsLocation()
            }
            else -> {
                startSystemLocation()
            }
        }
    }

    /**
     * Clearing the callback also makes in-flight settings checks drop their result, and any
     * listener that still fires forwards nothing.
     */
    fun stopLocation() {
        removeAllLocation()
        feLocationCallback = null
    }

    /**
     * Removes fused updates for whichever client has a registered callback, then all platform
     * listeners; feLocationCallback stays set, so startLocation can keep using it.
     */
    private fun removeAllLocation() {

        mHwFusedLocationClient?.let { fusedClient ->
            hmsLocationCallback?.let {
                fusedClient.removeLocationUpdates(it)
            }
        }

        mFusedLocationClient?.let { fusedClient ->
            gmsLocationCallback?.let {
                fusedClient.removeLocationUpdates(it)
            }
        }

        removeSystemLocation()
    }

    private fun startGmsLocation() {
        Timber.i("start gms location")
        // Either the fine or the coarse permission is enough for the fused request; with neither,
        // the error is reported and the session stops.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notifyLocationError(PERMISSION_NOT_ALLOW)
            return
        }

        // An outdated Play Services install skips the fused path entirely.
        if (isGmsNeedUpgrade(context)) {
            startSystemLocation()
            return
        }

        // Example: an interval of 5000 ms gives a fastest interval of 2500 ms, a max wait of 10000
        // ms and a 2 m minimum displacement. An interval of 0 keeps the library defaults for
        // interval and displacement and caps the wait at 30 s.
        val mLocationRequest = LocationRequest.create()
        if (locationInterval > 0) {
            mLocationRequest.interval = locationInterval
            mLocationRequest.fastestInterval = locationInterval / 2
        }

        mLocationRequest
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setMaxWaitTime(
                if (locationInterval > 0) locationInterval * 2
                else 30 * 1000L
            )

        if (locationInterval > 0) {
            mLocationRequest.smallestDisplacement = MIN_DELTA_DISTANCE
        }

        // The settings check is asynchronous: on failure the platform providers take over, on
        // success the fused callback is registered. Both paths first check that the session was
        // not stopped in the meantime.
        LocationServices
            .getSettingsClient(context)
            .checkLocationSettings(
                LocationSettingsRequest
                    .Builder()
                    .addLocationRequest(mLocationRequest)
                    .build()
            )
            .addOnFailureListener {
                Timber.i("gms check client env fail & error message ${it.message} & location setting ${LocationPermissionChecker.isLocationEnabled(context)} & gms start system location")
                // location was stopped while the settings were checked
                if (feLocationCallback == null) return@addOnFailureListener
                startSystemLocation()
            }
            .addOnSuccessListener { response ->
                if (feLocationCallback == null) return@addOnSuccessListener
                // a later start's check may succeed first: one request stays
                gmsLocationCallback?.let { mFusedLocationClient!!.removeLocationUpdates(it) }
                // Each fix is cached, forwarded, and ends the session when only a single fix was
                // asked for.
                gmsLocationCallback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        super.onLocationResult(result)
                        result?.lastLocation?.let {
                            locationCache.update(
                                LocationCacheData(
                                    it.latitude,
                                    it.longitude,
                                    it.time,
                                    it.accuracy
                                )
                            )
                        }
                        feLocationCallback?.gmsLocationCallback(result)
                        stopLocationIfSingleLocate()
                    }

                    // startSystemLocation also removes this callback's fused updates, so once
                    // location is reported unavailable the platform provider carries the rest of
                    // the session. An available report only removes any platform listeners.
                    override fun onLocationAvailability(availability: LocationAvailability) {
                        super.onLocationAvailability(availability)
                        if (availability != null && !availability.isLocationAvailable) {
                            Timber.i("gms onLocationAvailability return false => then start system location")
                            startSystemLocation()
                        } else {
                            Timber.i("gms onLocationAvailability return true => then stop system location")
                            removeSystemLocation()
                        }
                    }
                }
                // Callbacks run on the looper of the thread that executes this success listener.
                mFusedLocationClient!!.requestLocationUpdates(
                    mLocationRequest,
                    gmsLocationCallback!!,
                    Looper.myLooper()
                )
            }
    }

    /**
     * Follows the same steps as startGmsLocation for HMS, except that no permission is checked
     * before the request is built.
     */
    private fun startHmsLocation() {
        Timber.i("start hms location")
        if (isHmsNeedUpgrade(context)) {
            startSystemLocation()
            return
        }

        val request = HuaweiLocationRequest()
        if (locationInterval > 0) {
            request.interval = locationInterval
            request.fastestInterval = locationInterval / 2
        }
        // setMaxWaitTime returns the request, so priority is set on the same object. The numbers
        // match the GMS request: 5000 ms gives 2500 ms fastest and 10000 ms max wait.
        request.setMaxWaitTime(
            if (locationInterval > 0) locationInterval * 2
            else 30 * 1000L
        )
            .priority = HuaweiLocationRequest.PRIORITY_HIGH_ACCURACY

        if (locationInterval > 0) {
            request.smallestDisplacement = MIN_DELTA_DISTANCE
        }

        val settingClient = HuaweiLocationServices.getSettingsClient(context)
        settingClient.checkLocationSettings(
            HuaweiLocationSettingsRequest
                .Builder()
                .addLocationRequest(request)
                .build()
        )
            .addOnFailureListener {
                Timber.i("hms check client env fail & error message ${it.message} & location setting ${LocationPermissionChecker.isLocationEnabled(context)} & hms start system location")
                // location was stopped while the settings were checked
                if (feLocationCallback == null) return@addOnFailureListener
                startSystemLocation()
            }
            .addOnSuccessListener { response ->
                if (feLocationCallback == null) return@addOnSuccessListener
                // a later start's check may succeed first: one request stays
                hmsLocationCallback?.let { mHwFusedLocationClient!!.removeLocationUpdates(it) }
                hmsLocationCallback = object : HuaweiLocationCallback() {
                    override fun onLocationResult(result: HuaweiLocationResult?) {
                        super.onLocationResult(result)
                        result?.lastLocation?.let {
                            locationCache.update(
                                LocationCacheData(
                                    it.latitude,
                                    it.longitude,
                                    it.time,
                                    it.accuracy
                                )
                            )
                        }
                        feLocationCallback?.hmsLocationCallback(result)
                        stopLocationIfSingleLocate()
                    }

                    override fun onLocationAvailability(availability: HuaweiLocationAvailability?) {
                        super.onLocationAvailability(availability)
                        if (availability != null && !availability.isLocationAvailable) {
                            Timber.i("hms onLocationAvailability return false => then start system location")
                            startSystemLocation()
                        } else {
                            Timber.i("hms onLocationAvailability return true => then stop system location")
                            removeSystemLocation()
                        }
                    }
                }
                // Same looper rule as the GMS request.
                mHwFusedLocationClient!!.requestLocationUpdates(
                    request,
                    hmsLocationCallback!!,
                    Looper.myLooper()
                )
            }
    }

    /**
     * The fused updates are removed first so that the fused and platform paths do not both deliver
     * fixes; the fused callback fields stay assigned.
     */
    private fun startSystemLocation() {

        mHwFusedLocationClient?.let { fusedClient ->
            hmsLocationCallback?.let {
                fusedClient.removeLocationUpdates(it)
            }
        }

        mFusedLocationClient?.let { fusedClient ->
            gmsLocationCallback?.let {
                fusedClient.removeLocationUpdates(it)
            }
        }

        // Either provider being open is enough to go on; with both off, the error stops the
        // session.
        if (LocationPermissionChecker.isGpsOpen(context) || LocationPermissionChecker.isAGpsOpen(context)) {
            // GPS needs the fine permission: with the coarse one only, the network provider
            if (LocationPermissionChecker.isGpsOpen(context) &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startGpsLocation()
            } else {
                // Also reached when GPS is open without the fine permission; if the network
                // provider is then closed, startNetworkLocation reports NETWORK_PROVIDER_NOT_EXIST
                // and stops.
                startNetworkLocation()
            }
        } else {
            Timber.i("system location error & and with neither gps nor network provider")
            notifyLocationError(GPS_NETWORK_NOT_EXIST)
            return
        }
    }


    /**
     * The callback is told before stopLocation clears it; afterwards every listener and fused
     * request is removed.
     */
    private fun notifyLocationError(locationErrorCode: LocationErrorCode) {
        feLocationCallback?.locationError(locationErrorCode)
        stopLocation()
    }

    /**
     * removeSystemLocation runs first so that at most one platform listener exists. It also stops
     * the satellite-status listener, which listenProvider restarts at the end.
     */
    private fun startGpsLocation() {
        Timber.i("start system gps location")
        removeSystemLocation()
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notifyLocationError(PERMISSION_NOT_ALLOW)
            return
        }
        // Checked again here because listenProvider calls this directly when the status listener
        // reports GPS.
        if (!LocationPermissionChecker.isGpsOpen(context)) {
            notifyLocationError(GPS_PROVIDER_NOT_EXIST)
            return
        }

        gpsLocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Every platform fix is cached before it reaches the callback, as on the fused
                // paths.
                locationCache.update(
                    LocationCacheData(
                        location.latitude,
                        location.longitude,
                        location.time,
                        location.accuracy
                    )
                )
                Timber.i("gps system location onLocationChanged $location")
                feLocationCallback?.systemLocationCallback(location)
                stopLocationIfSingleLocate()
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                Timber.i("gps system location onStatusChanged $provider, $status, $extras")
            }

            override fun onProviderEnabled(provider: String) {
                Timber.i("gps system location onProviderEnabled $provider")
            }

            override fun onProviderDisabled(provider: String) {
                Timber.i("gps system location onProviderDisabled $provider")
            }
        }

        // Repeating updates are throttled by both time and MIN_DELTA_DISTANCE, and this overload
        // delivers on the calling thread's looper. A single update is pinned to the main looper.
        if (locationInterval > 0) {
            mLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                locationInterval,
                MIN_DELTA_DISTANCE,
                gpsLocationListener!!
            )
        } else {
            mLocationManager.requestSingleUpdate(
                LocationManager.GPS_PROVIDER,
                gpsLocationListener!!,
                Looper.getMainLooper()
            )
        }


        /*
         * listen gps provider state
         */
        listenProvider()
    }

    /**
     * Same flow as startGpsLocation, using the coarse permission and the network provider.
     */
    private fun startNetworkLocation() {
        Timber.i("start system network location")
        removeSystemLocation()
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notifyLocationError(PERMISSION_NOT_ALLOW)
            return
        }
        if (!LocationPermissionChecker.isAGpsOpen(context)) {
            notifyLocationError(NETWORK_PROVIDER_NOT_EXIST)
            return
        }
        networkLocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                locationCache.update(
                    LocationCacheData(
                        location.latitude,
                        location.longitude,
                        location.time,
                        location.accuracy
                    )
                )
                Timber.i("network system location onLocationChanged $location")
                feLocationCallback?.systemLocationCallback(location)
                stopLocationIfSingleLocate()
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                Timber.i("network system location onStatusChanged $provider, $status, $extras")
            }

            override fun onProviderEnabled(provider: String) {
                Timber.i("network system location onProviderEnabled $provider")
            }

            override fun onProviderDisabled(provider: String) {
                Timber.i("network system location onProviderDisabled $provider")
            }
        }

        if (locationInterval > 0) {
            mLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                locationInterval,
                MIN_DELTA_DISTANCE,
                networkLocationListener!!
            )
        } else {
            // With interval 0, the first network fix also ends the session through
            // stopLocationIfSingleLocate.
            mLocationManager.requestSingleUpdate(
                LocationManager.NETWORK_PROVIDER,
                networkLocationListener!!,
                Looper.getMainLooper()
            )
        }

        /*
         * listen gps provider state
         */
        listenProvider()
    }

    /**
     * Lets the GPS status listener move the session between platform providers. A provider is
     * started only when its listener is null, so a repeated status does not register it again, and
     * starting either provider removes the other's listener first.
     */
    private fun listenProvider() {
        // the satellite status needs the fine permission, as GPS does
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        FEGpsStateListener.startListenGpsStatus(mLocationManager) { status ->
            when (status) {
                Provider.GPS -> {
                    if (gpsLocationListener == null) {
                        startGpsLocation()
                    }
                }
                Provider.NETWORK -> {
                    if (networkLocationListener == null) {
                        Timber.i("[gps status] onSatelliteStatusChanged no invalid satellite switch to network location")
                        startNetworkLocation()
                    }
                }
            }
        }
    }

    /**
     * Interval 0 marks a single-fix session, so the first result from any backend stops all
     * updates and clears the callback.
     */
    private fun stopLocationIfSingleLocate() {
        if (locationInterval == 0L) {
            stopLocation()
        }
    }

    /**
     * Stops the satellite-status listener and removes both platform listeners, nulling each so
     * that later null checks see them as stopped. When nothing is registered, only the
     * status-listener stop call has any effect.
     */
    private fun removeSystemLocation() {

        FEGpsStateListener.stopListenGpsStatus(mLocationManager);

        gpsLocationListener?.let {
            mLocationManager.removeUpdates(it)
            gpsLocationListener = null
        }
        networkLocationListener?.let {
            mLocationManager.removeUpdates(it)
            networkLocationListener = null
        }
    }

}
