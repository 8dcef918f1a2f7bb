/*
 * Google Maps version of the location dialog. It places a new SupportMapFragment in the dialog's
 * map container and waits for the map asynchronously. When the map is ready, it drops a marker at
 * mDialogData's coordinates and centers on it at the default zoom. It also turns off scroll and
 * zoom gestures, so the view stays fixed on that point.
 */
package com.velmebex.backyard.attendance.dialog

import com.velmebex.backyard.attendance.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class LocationGmsDialog : BaseLocationDialog(), OnMapReadyCallback {
    private var mMapFragment: SupportMapFragment? = null
    private  var mMap: GoogleMap? = null

    override fun attachMapFragment() {
        mMapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().apply {
            // Commits before getMapAsync so the fragment is attached when the map callback is
            // registered.
            replace(R.id._dialog_map, mMapFragment!!).commit()
        }
        mMapFragment?.getMapAsync(this)
    }

    override fun detachMapFragment() {
        childFragmentManager.beginTransaction().apply {
            // Assumes attachMapFragment already set mMapFragment. Allowing state loss lets the
            // removal go through when dismissal comes after state is saved.
            remove(mMapFragment!!).commitAllowingStateLoss()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Missing data falls back to latitude 0.0 and longitude 0.0.
        val latlng = LatLng(mDialogData?.lat ?: 0.0, mDialogData?.lng ?: 0.0)
        mMap!!.addMarker(
            MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.myposition)).position(
                latlng
            )
        )
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, mDefaultZoom.toFloat()))
        mMap!!.uiSettings.isScrollGesturesEnabled = false
        mMap!!.uiSettings.isZoomGesturesEnabled = false
    }
}
