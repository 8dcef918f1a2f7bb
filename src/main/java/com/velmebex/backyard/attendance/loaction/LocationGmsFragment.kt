/*
 * Google Maps form of BaseLocationFragment. Once location permission is granted, a
 * SupportMapFragment is put into R.id._map, and onMapReady keeps the map, calls getDeviceLocation
 * and installs this class as the info-window adapter. Each time the camera stops, a marker is
 * placed at mLocation, the distance to the store is refreshed, and that distance is shown as the
 * marker's info window. addCompanyMaker draws the store marker and its attendance circle.
 * removeMapView removes the user marker, store marker and circle.
 */
package com.velmebex.backyard.attendance.loaction

import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.attendance.loaction.LocationConstants.DEFAULT_ZOOM
import com.velmebex.backyard.attendance.loaction.LocationConstants.DEF_LOCATION_RANGE
import com.velmebex.backyard.attendance.loaction.LocationConstants.NOT_LAT_LNG
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.widget.input.getDp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class LocationGmsFragment : BaseLocationFragment(), OnMapReadyCallback, GoogleMap.InfoWindowAdapter {

    private var mMapFragment: SupportMapFragment? = null
    private var mMap: GoogleMap? = null
    /**
     * User position marker; it is removed and added again on every camera idle, so at most one
     * exists.
     */
    private var mMarker: Marker? = null
    private var mCompanyMarker: Marker? = null
    private var mMapCircle: Circle? = null

    /**
     * Jumps the camera with no animation to mLocation at zoom 17; a missing coordinate becomes
     * 0.0, and nothing happens before the map is ready.
     */
    override fun mapMoveOnLocationCallback() {
        mMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(mLocation?.latitude ?: NOT_LAT_LNG, mLocation?.longitude ?: NOT_LAT_LNG),
                DEFAULT_ZOOM.toFloat()
            )
        )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        getDeviceLocation()
        mMap?.setInfoWindowAdapter(this)
    }

    /**
     * Chooses the content by comparing the marker title with localized strings;
     * initInfoWindowContent fills mInfoWindowContent, and that view is returned. The Maps API
     * calls getInfoContents only when this returns null.
     */
    override fun getInfoWindow(marker: Marker): View? {
        when {
            marker.title == getString(R.string.abnormal_punch) -> initInfoWindowContent(
                getString(R.string.abnormal_punch),
                null
            )
            marker.title == getString(R.string.normal_punch) -> initInfoWindowContent(
                getString(R.string.normal_punch),
                resources.getDrawable(R.drawable.yesone)
            )
            else -> initInfoWindowContent(getString(R.string.positioning), null)
        }
        return mInfoWindowContent
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    override fun removeMapView() {
        mCompanyMarker?.remove()
        mMapCircle?.remove()
        mMarker?.remove()
    }

    override fun getDeviceLocation() {
        // Does nothing until onMapReady has stored the map.
        if (mMap != null) {
            val markerView: ImageView? = view?.findViewById(R.id._mapMarkerView)
            markerView?.let { iv ->
                with(iv) {
                    visibility = View.VISIBLE
                    // The scale and offset swing around their start values: the interpolator
                    // outputs -1 to 1, so scale moves between 0.9 and 1.1 and Y between +40 and
                    // -40 px. A duration of 1,200,000 ms spread over 1000 cycles gives one bounce
                    // every 1.2 s.
                    animate().scaleX(1.1f).scaleY(1.1f)
                        .translationY(-40f)
                        .setDuration(20 * 60 * 1000) //动画时间(多长时间播放一次？这里是20分钟)
                        .setInterpolator(CycleInterpolator(1000f)).start()//播放的次数
                }
                // Setting the listener replaces any earlier one, so repeated calls never stack
                // listeners.
                mMap?.setOnCameraIdleListener {
                    mMarker?.remove()
                    mLocation?.apply {
                        // If the fragment view is gone, the block ends and no user marker is
                        // added.
                        val mv: ImageView = view?.findViewById(R.id._mapMarkerView) ?: return@apply
                        mv.visibility = View.INVISIBLE
                        mMarker = mMap?.addMarker(
                            MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.myposition))
                                .position(LatLng(latitude, longitude))
                        )
                        // Store coordinates come from mWorkParams, and a missing value is replaced
                        // by 0.0.
                        setDistanceText(
                            mWorkParams,
                            mWorkParams?.store_lat?.toDouble() ?: NOT_LAT_LNG,
                            mWorkParams?.store_lng?.toDouble() ?: NOT_LAT_LNG
                        )
                        setMarkerTitle()
                    }
                }
            }
        }
    }

    override fun onLocationPermissionGranted() {
        // A new map fragment replaces any earlier one in R.id._map; getMapAsync later calls
        // onMapReady with the map.
        mMapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id._map, mMapFragment!!).commit()
        mMapFragment?.getMapAsync(this)
    }

    override fun setMarkerTitle() {
        mMarker?.run {
            // The title is copied from the distance text, and showing the info window then goes
            // through getInfoWindow; requireView throws if the view is gone.
            title = requireView().findViewById<TextView>(R.id._distance).text.toString()
        }
        mMarker?.showInfoWindow()
    }

    override fun addCompanyMaker(result: WorkAttendance) {
        // Skips drawing once the fragment is detached or its activity is missing or finishing.
        if (isDetached || _mActivity == null || _mActivity.isFinishing) {
            return
        }
        mCompanyMarker?.remove()
        val comLatLng = LatLng(
            result.store_lat?.toDouble() ?: NOT_LAT_LNG,
            result.store_lng?.toDouble() ?: NOT_LAT_LNG
        )

        mCompanyMarker = mMap?.addMarker(
            MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.company_position))
                .position(comLatLng)
        )

        mMapCircle?.remove()

        val circleOptions = CircleOptions()
            .center(comLatLng)
            .radius(result.attendance_range?.toDouble() ?: DEF_LOCATION_RANGE)
            .strokeColor(resources.getColor(R.color.color_099d))
            .strokeWidth(getDp(1).toFloat())
            .fillColor(resources.getColor(R.color.color_DDFA_20))

        // While the map is null, the marker and circle stay null.
        mMapCircle = mMap?.addCircle(circleOptions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
