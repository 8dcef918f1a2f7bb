/*
 * A dialog that shows a fixed map centred on a supplied position, with a title, tips, an optional
 * reason field, and confirm and cancel buttons. The caller sets the public fields before the view
 * is created, because onViewCreated reads them only once. onViewCreated adds a child
 * SupportMapFragment and asks for the map; onMapReady then places the marker and camera, and
 * onDismiss removes that child again. Back and outside taps can't cancel the dialog, and back is
 * routed to the cancel listener, so closing it is left to the listeners.
 */
package com.velmebex.backyard.attendance.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.attendance.loaction.NowLocation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class LocationDialog : DialogFragment() , OnMapReadyCallback {
    /**
     * Converted to float for newLatLngZoom.
     */
    private val DEFAULT_ZOOM = 15 //地图展示的比例尺
    private val TAG = "LocationDialog"
    private lateinit var mMap: GoogleMap //地图
    private var mMapFragment_: SupportMapFragment? = null  //地图碎片

    /**
     * These are copied into the views only in onViewCreated, so assignments made after that have
     * no visible effect.
     */
    var mConfirmClick: View.OnClickListener? = null //确认按钮
    var mCancelClick: View.OnClickListener? = null //取消按钮
    var mTitle: String = "" //主标题
    var mTips: String = "" //副标题
    var mLocation: NowLocation? = null //当前的位置

    /**
     * Shows or hides three views together: the reason input and the two text views next to it.
     */
    var mIsShowMark: Boolean = true  //是否显示原因输入框

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the container's layout params aren't applied.
        return inflater.inflate(R.layout.dialog_attendance_outside, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The `!!` depends on onViewCreated having run first; commitAllowingStateLoss lets the
        // removal go through even after state has been saved.
        childFragmentManager.beginTransaction().remove(mMapFragment_!!).commitAllowingStateLoss()
        super.onDismiss(dialog)
    }

    override fun onMapReady(googleMap: GoogleMap) { //地图加载完成
        mMap = googleMap
        // 以当前位置为中心点
        if(mLocation!=null) {
            val location = mLocation!!
            mMap.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.myposition)).position(LatLng(location.mLatitude.toDouble(), location.mLongitude.toDouble())))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.mLatitude.toDouble(), location.mLongitude.toDouble()), DEFAULT_ZOOM.toFloat()))
        }

        // With scroll and zoom gestures off, the user can't move the view away from the marker.
        mMap.getUiSettings().setScrollGesturesEnabled(false); //拖动设置
        mMap.getUiSettings().setZoomGesturesEnabled(false); //缩放设置
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mMapFragment_ = SupportMapFragment()
        // The commit is asynchronous, and onMapReady is called back later on the main thread.
        childFragmentManager.beginTransaction().replace(R.id._dialog_map, mMapFragment_!!).commit()
        mMapFragment_?.getMapAsync(this)

        requireView().findViewById<TextView>(R.id._cancel)
                .setOnClickListener(mCancelClick)

        requireView().findViewById<TextView>(R.id._confirm)
                .setOnClickListener(mConfirmClick)

        requireView().findViewById<TextView>(R.id._outside_tips).setText(mTips)
        requireView().findViewById<TextView>(R.id._title_outside).setText(mTitle)
        // GONE also frees the space these views take.
        requireView().findViewById<EditText>(R.id._outside_reason).visibility = if (mIsShowMark) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.textView).visibility = if (mIsShowMark) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.textView2).visibility = if (mIsShowMark) View.VISIBLE else View.GONE

        dialog?.setOnKeyListener(object :DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key release is handled, so one press fires cancel once and not on both
                // down and up; returning true consumes the key so the default back handling never
                // runs.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                            event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    // 返回键等同于点击取消
                    requireView().findViewById<TextView>(R.id._cancel).callOnClick()
                    return true
                } else {
                    return false
                }
            }
        })
        // Together with the key listener, this leaves the buttons as the only way to leave.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false) //设置点击屏幕不让其退出
    }
}
