/*
 * Shows a Huawei map with gestures turned off inside a dialog. attachMapFragment creates a map
 * fragment, puts it in the dialog's map container and asks for the map asynchronously. onMapReady
 * then marks the dialog's coordinates and centres the camera on them at the default zoom.
 * detachMapFragment removes that fragment, so it must run after attach has stored it, or the !!
 * throws.
 */
package com.velmebex.backyard.attendance.dialog

import com.velmebex.backyard.attendance.R
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.SupportMapFragment
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.MarkerOptions

class LocationHmsDialog : BaseLocationDialog(), OnMapReadyCallback {
    private var mMapFragment: SupportMapFragment? = null
    /**
     * Only assigned in onMapReady, so reading it before the async callback arrives throws.
     */
    private lateinit var  mMap: HuaweiMap

    override fun attachMapFragment() {
        //动态加载地图
        mMapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id._dialog_map, mMapFragment!!).commit()
        //初始化地图
        mMapFragment?.getMapAsync(this)
    }

    override fun detachMapFragment() {
        //不用时移除地图
        childFragmentManager.beginTransaction().remove(mMapFragment!!).commitAllowingStateLoss()
    }

    override fun onMapReady(map: HuaweiMap) {
        mMap = map
        // If there is no dialog data, both coordinates fall back to 0.0 and the marker sits at
        // 0,0.
        val latlng = LatLng(mDialogData?.lat ?: 0.0, mDialogData?.lng ?: 0.0)
        mMap.addMarker(
            MarkerOptions()//加标记
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.myposition))
                .position(latlng)
        )
        mMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(//缩放
                latlng,
                mDefaultZoom.toFloat()
            )
        )
        //禁止对地图的滑动操作。
        mMap.getUiSettings().setScrollGesturesEnabled(false)
        mMap.getUiSettings().setZoomGesturesEnabled(false)
    }
}
