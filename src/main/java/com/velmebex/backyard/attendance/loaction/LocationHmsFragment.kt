/*
 * Shows the user's position and the store's attendance area on a Huawei map. Granting location
 * permission attaches a map fragment whose async load calls onMapReady, which starts the
 * camera-idle handling. Each time the camera settles, the user marker is redrawn, the distance
 * text is refreshed and then copied into the marker title, and the info window adapter turns that
 * title into a punch-status view. Store data replaces the store marker and range circle. The
 * markers and circle are kept in fields so each refresh can remove the previous ones first.
 */
package com.velmebex.backyard.attendance.loaction

import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.velmebex.backyard.attendance.R
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.widget.input.getDp
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.SupportMapFragment
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.Circle
import com.huawei.hms.maps.model.CircleOptions
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.MarkerOptions

class LocationHmsFragment : BaseLocationFragment(), OnMapReadyCallback, HuaweiMap.InfoWindowAdapter {

    private var mMapFragment: SupportMapFragment? = null
    private var mMap: HuaweiMap? = null
    private var mMarker: Marker? = null
    private var mMapCircle: Circle? = null
    private var mCompanyMarker: Marker? = null

    override fun mapMoveOnLocationCallback() {
        if (mMap != null) {
            // Until a location is known, both coordinates fall back to NOT_LAT_LNG, so the camera
            // still moves.
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLocation?.latitude ?: LocationConstants.NOT_LAT_LNG, mLocation?.longitude
                    ?: LocationConstants.NOT_LAT_LNG), LocationConstants.DEFAULT_ZOOM.toFloat()))
        }
    }

    override fun onMapReady(map: HuaweiMap) {
        mMap = map
        // getDeviceLocation does nothing while mMap is null, so it has to run after the map is
        // stored.
        getDeviceLocation()
        mMap?.setInfoWindowAdapter(this)
    }

    override fun getInfoContents(marker: Marker?): View? = null

    /**
     * Titles are matched against localized strings, so the marker title must equal one of them
     * exactly. Any other title, including a distance string, shows the positioning text. Every
     * branch fills and returns the same mInfoWindowContent view.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        when (marker?.title) {
            getString(R.string.abnormal_punch) -> {
                initInfoWindowContent(getString(R.string.abnormal_punch), null)
            }
            getString(R.string.normal_punch) -> {
                initInfoWindowContent(getString(R.string.normal_punch), resources.getDrawable(R.drawable.yesone))
            }
            else -> {
                initInfoWindowContent(getString(R.string.positioning), null)
            }
        }
        return mInfoWindowContent
    }

    override fun removeMapView() {
        mCompanyMarker?.remove()
        mMapCircle?.remove()
        mMarker?.remove()
    }

    override fun getDeviceLocation() {
        if (mMap != null) {
            // If the fragment has no view yet, this returns before the camera-idle listener is
            // registered.
            val mapMarkerView = view?.findViewById<ImageView>(R.id._mapMarkerView) ?: return
            // In the animation below, 1000 cycles over 20 minutes gives one pulse about every 1.2
            // seconds.
            mapMarkerView.visibility = View.VISIBLE
            // Pulsing pin shown until the camera settles
            mapMarkerView.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .translationY(-40f)
                    .setDuration(20 * 60 * 1000L)
                    .setInterpolator(CycleInterpolator(1000f))
                    .start()
            mMap?.setOnCameraIdleListener(object : HuaweiMap.OnCameraIdleListener {

                override fun onCameraIdle() {
                    // The old marker is removed before the null check, so when no location is
                    // known, no user marker is left on the map.
                    mMarker?.remove()
                    if (mLocation == null) return
                    val markerView = view?.findViewById<ImageView>(R.id._mapMarkerView) ?: return
                    markerView.visibility = View.INVISIBLE
                    // The non-null assertions rely on the mLocation check a few lines above.
                    mMarker = mMap?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.myposition)).position(LatLng(mLocation?.latitude!!, mLocation?.longitude!!)))
                    setDistanceText(mWorkParams, (mWorkParams?.store_lat?.toDouble() ?: LocationConstants.NOT_LAT_LNG), (mWorkParams?.store_lng?.toDouble() ?: LocationConstants.NOT_LAT_LNG))
                    // This must come after setDistanceText, because it reads the text that call
                    // writes into the distance view.
                    setMarkerTitle()
                }
            })

        }
    }

    override fun onLocationPermissionGranted() {
        mMapFragment = SupportMapFragment.newInstance()
        // replace keeps a single map fragment in the container. getMapAsync later calls onMapReady
        // on this fragment.
        childFragmentManager.beginTransaction().replace(R.id._map, mMapFragment!!).commit()
        mMapFragment?.getMapAsync(this)
    }

    override fun setMarkerTitle() {
        // requireView throws if the fragment's view has been destroyed.
        mMarker?.title = requireView().findViewById<TextView>(R.id._distance).text.toString()
        mMarker?.showInfoWindow()
    }

    override fun addCompanyMaker(result: WorkAttendance) {
        // Skips drawing when the fragment is detached or the activity is missing or finishing.
        if (isDetached || _mActivity == null || _mActivity!!.isFinishing) return
        mCompanyMarker?.remove()
        val compLatLng = LatLng((result.store_lat?.toDouble() ?: LocationConstants.NOT_LAT_LNG), (result.store_lng?.toDouble() ?: LocationConstants.NOT_LAT_LNG))
        mCompanyMarker = mMap?.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.company_position))
                .position(compLatLng))
        mMapCircle?.remove()
        // attendance_range sets the circle radius around the store, with DEF_LOCATION_RANGE used
        // when it is null.
        mMapCircle = mMap?.addCircle(CircleOptions().center(compLatLng).radius(result.attendance_range?.toDouble()
                ?: LocationConstants.DEF_LOCATION_RANGE).strokeColor(resources.getColor(R.color.color_099d)).strokeWidth(getDp(1).toFloat())
                .fillColor(resources.getColor(R.color.color_DDFA_20)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
