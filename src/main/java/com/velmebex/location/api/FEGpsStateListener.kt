/*
 * Watches system satellite status and reports through one stored callback whether any satellite is
 * used in the current fix: Provider.GPS if at least one is, Provider.NETWORK if none.
 * startListenGpsStatus uses GnssStatus on Android N and later and GpsStatus below that. It builds
 * its listener once and registers it on each call. stopListenGpsStatus clears the callback and the
 * flag, then unregisters. Both methods are synchronized on the object.
 */
package com.velmebex.location.api

import android.location.GnssStatus
import android.location.GpsStatus
import android.location.LocationManager
import android.os.Build
import timber.log.Timber

/**
 * 系统GPS状态监听回调
 */
object FEGpsStateListener {

  /**
   * Built on the first start and kept after stop, so later starts register the same instance
   * again.
   */
  private var gnssStatusCallback: android.location.GnssStatus.Callback? = null
  private var gpsStatusListener: android.location.GpsStatus.Listener? = null

  /**
   * Replaced on every start and cleared on stop. Listeners read it when an event arrives, so only
   * the latest caller receives results.
   */
  private var globalProviderAvailable: ((Provider) -> Unit)? = null

  /**
   * True only between a finished start and the next stop. Satellite events that arrive during
   * registration or after stop are dropped.
   */
  private var stateListenerStarted = false

  @Synchronized
  @Suppress("DEPRECATION")
  fun startListenGpsStatus(
      locationManager: LocationManager,
      onProviderAvailable: (provider: Provider) -> Unit,
  ) {

    globalProviderAvailable = onProviderAvailable

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

      // Android 7.0 以上 使用 GnssStatus
      if (gnssStatusCallback == null) {
        gnssStatusCallback = object : android.location.GnssStatus.Callback() {
          override fun onStarted() {
            super.onStarted()
            Timber.i("[gnss status] GnssStatus started")
          }

          override fun onStopped() {
            super.onStopped()
            Timber.i("[gnss status] GnssStatus stopped")
          }

          override fun onFirstFix(ttffMillis: Int) {
            super.onFirstFix(ttffMillis)
            Timber.i("[gnss status] GnssStatus first fix $ttffMillis")
          }

          override fun onSatelliteStatusChanged(status: android.location.GnssStatus) {
            super.onSatelliteStatusChanged(status)
            // Collects indices of satellites used in the fix. For example, 9 reported with 4 used
            // gives size 4 and Provider.GPS, while 0 used gives Provider.NETWORK.
            val count = status.satelliteCount
            val list = mutableListOf<Int>()
            for (k in 0 until count) {
              // 已经用作定位卫星数量
              if (status.usedInFix(k)) {
                list.add(k)
              }
            }
            if (!stateListenerStarted) {
              // 抛弃异步多出现的事件
              return
            }
            if (list.size > 0) {
              globalProviderAvailable?.invoke(Provider.GPS)
            } else {
              globalProviderAvailable?.invoke(Provider.NETWORK)
            }
          }
        }
      }
      // 注册监听系统GPS卫星状态
      locationManager.registerGnssStatusCallback(gnssStatusCallback!!)
    } else {

      // Android 7.0 以下 使用 GpsStatus
      if (gpsStatusListener == null) {
        gpsStatusListener = object : GpsStatus.Listener {
          override fun onGpsStatusChanged(event: Int) {
            when (event) {
              GpsStatus.GPS_EVENT_STARTED -> {
                Timber.i("[gps listener] gps started")
              }

              GpsStatus.GPS_EVENT_STOPPED -> {
                Timber.i("[gps listener] gps stopped")
              }

              GpsStatus.GPS_EVENT_FIRST_FIX -> {
                Timber.i("[gps listener] gps event first fix")
              }

              GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                // This reads from the manager captured by the first start, because the listener is
                // created only once. A null status skips the event.
                val gpsStatus = locationManager.getGpsStatus(null) ?: return
                val validSatellitesCount = gpsStatus
                    .satellites
                    .filter { it.usedInFix() }
                    .size
                if (!stateListenerStarted) {
                  // 抛弃异步多出现的事件
                  return
                }
                if (validSatellitesCount > 0) {
                  globalProviderAvailable?.invoke(Provider.GPS)
                } else {
                  globalProviderAvailable?.invoke(Provider.NETWORK)
                }
              }
            }
          }
        }
      }
      locationManager.addGpsStatusListener(gpsStatusListener)
    }
    // Set only after registration, so an event delivered while registering is discarded by the
    // checks above.
    stateListenerStarted = true
  }

  @Synchronized
  fun stopListenGpsStatus(
      locationManager: LocationManager
                         ) {
    // Cleared before unregistering, so callbacks already queued stop forwarding before removal
    // takes effect.
    stateListenerStarted = false
    globalProviderAvailable = null

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        gnssStatusCallback?.let { locationManager.unregisterGnssStatusCallback(it) }
    // Runs on every version. On N and later this listener is still null, so nothing is removed.
    gpsStatusListener?.let { locationManager.removeGpsStatusListener(it) }
  }

}
