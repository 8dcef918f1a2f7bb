/*
 * Shows the user's current position against the company's punch area on a Huawei map and leads on
 * to the attendance capture screen for clock-in or clock-out. Setup reads the distance limit, work
 * record and clock type from the arguments, wires the title bar, confirm button, feedback link and
 * status observer, then asks for location permission before loading the map. Once the map is
 * ready, location updates are delivered to a callback object built around this fragment. Each
 * camera-idle event redraws the position marker and labels it normal or abnormal by comparing
 * mDistance with mDistanceLimit. toAttendance runs only once camera and storage permissions are
 * granted, and replaces this screen with a punch or recognition fragment carrying the gathered
 * data.
 */
package com.velmebex.backyard.attendance.loaction

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.velmebex.backyard.attendance.AttendanceViewModel
import com.velmebex.backyard.attendance.DistinguishFragment
import com.velmebex.backyard.attendance.PunchFragment
import com.velmebex.backyard.attendance.R
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.express.attendance.data.ComposeAttendanceHelperData
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.input.getDp
import com.velmebex.widget.titlebar.TitleBar
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.SupportMapFragment
import com.huawei.hms.maps.model.BitmapDescriptorFactory
import com.huawei.hms.maps.model.Circle
import com.huawei.hms.maps.model.CircleOptions
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.MarkerOptions
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.internals.AnkoInternals
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * Serves as its own map-ready callback and as the info-window adapter for every marker, so marker
 * titles drive the bubble drawn in getInfoWindow.
 */
@RuntimePermissions
@AndroidEntryPoint(RequestLocationFragment::class)
class LocationHwFragment : Hilt_LocationHwFragment(), OnMapReadyCallback,
    HuaweiMap.InfoWindowAdapter {


    /**
     * Scoped to the host activity, so the status result it exposes is shared with other fragments
     * of that activity.
     */
    internal val mViewModel by activityViewModels<AttendanceViewModel>()
    internal var mCompanyLocation: LatLng? = null
    var workParams: WorkAttendance? = null
    /**
     * A punch counts as abnormal when this exceeds mDistanceLimit; the same comparison feeds both
     * the marker label and the data passed to the next screen.
     */
    var mDistance: Float = LocationConstants.NOT_CALC_LIMIT
    /**
     * Read from the DISTANCE_LIMIT argument; it is also the circle radius drawn around the company
     * point.
     */
    var mDistanceLimit: Double = 0.0
    var mIsAllow: Boolean? = null
    /**
     * Stays 0 when no arguments are given, which matches neither CLOCK_IN nor CLOCK_OUT, so the
     * confirm text falls to clock_out and no tip is set.
     */
    var mFromType: Int = 0

    private var mMapFragment: SupportMapFragment? = null

    internal val DEFAULT_ZOOM = 17

    internal var fakeAlert: AlertDialog? = null

    internal var mMap: HuaweiMap? = null
    private var mMapCircle: Circle? = null
    private var mCompanyMarker: Marker? = null
    internal var mMarker: Marker? = null
    /**
     * Inflated once and reused for every info window, so only its title and icon are rewritten per
     * marker.
     */
    private var mInfoWindowContent: View? = null
    private var mLocationCallback: LocationCallbackHw? = null

    internal var mLocation: NowLocation? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_location_hw
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.run {
            // Arguments are read before initListener because the tip text chosen there depends on
            // mFromType and workParams.
            mDistanceLimit = getDouble(DISTANCE_LIMIT)
            workParams = getParcelable(WORK_PARAMS)
            mFromType = getInt(CLOCK_TYPE)
            mIsAllow = getBoolean(IS_ALLOW)
            requireView().findViewById<TextView>(R.id._date).text = workParams?.attendance_date
            requireView().findViewById<TextView>(R.id._to_attendance).text = getString(if (mFromType == CLOCK_IN) R.string.clock_in else R.string.clock_out)
        }
        initListener()
        // The permission-checking wrapper of requestLocation; the map loads only after location
        // permission is granted.
        requestLocationWithPermissionCheck()
    }

    override fun requestLocation () {
        getLocation()
    }

    private fun initListener() {

        requireView().findViewById<TitleBar>(R.id._title).back.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                _mActivity.finish()
            }
        })
        // Holds the confirmation tip handed to the confirm-button listener; it stays an empty
        // string when no case below applies.
        val tips = AtomicReference<SpannableString?>(SpannableString(""))
        if (mFromType == CLOCK_IN) {
            val end = resources.getString(R.string.confirm_clock_msg)
            val spannable = SpannableString(end)
            tips.set(spannable)
            // The underlined range is where clock_in_word first appears in confirm_clock_msg, so
            // the message must contain that word; for example a word found at index 8 with length
            // 8 underlines characters 8 to 15.
            spannable.setSpan(UnderlineSpan(), end.indexOf(resources.getString(R.string.clock_in_word)), end.indexOf(resources.getString(R.string.clock_in_word)) + resources.getString(R.string.clock_in_word).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            // For clock-out, a click_in value of 1 takes priority over the four-hour check below.
            if (mFromType == CLOCK_OUT && workParams != null && workParams!!.click_in == 1) {
                tips.set(SpannableString(resources.getString(R.string.unclock_in_confirm_out)))
            } else if (mFromType == CLOCK_OUT) {
                // started_at is in seconds and is scaled to milliseconds before comparing with
                // now; started three hours ago gives 10,800,000 ms, below 14,400,000, so the
                // short-shift tip is set. Clock-out needs workParams and started_at to be present
                // here.
                if ((Date().time - workParams?.started_at?.toLong()!! * 1000) < 4 * 3600 * 1000) {
                    tips.set(SpannableString(resources.getString(R.string.less_than_4_)))
                }
            }
        }

        requireView().findViewById<TextView>(R.id._to_attendance).setOnClickListener(LocationHwFragmentToAttendanceListener(this, tips))


        val feedBack = view!!.findViewById<View>(R.id._feedback) as TextView
        // Replacing the paint flags underlines the text and clears any flags set before, which is
        // why anti-aliasing is turned back on next.
        feedBack.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        feedBack.paint.isAntiAlias = true
        view!!.findViewById<View>(R.id._feedback).setOnClickListener { AnkoInternals.internalStartActivity(requireActivity(), FlashWebActivity::class.java, arrayOf(FlashWebActivity.WEB_PARAM_URL to (ApplicationHolder.appConfig().getAppHostUrl(false) + "#/FeedBack/calendar"))) }


        // Bound to the view lifecycle so the observer stops when the view is destroyed and is not
        // duplicated when the view is recreated.
        mViewModel.attendanceStatusResult.observe(viewLifecycleOwner, EventObserver(LocationHwFragmentStatusObserver(this)))
    }

    override fun onStop() {
        super.onStop()
        mLocationCallback?.apply {
            // Stops the updates started in getDeviceLocation; the callback is kept so onResume can
            // restart it.
            LocationServiceHw().stopLocationUpdate(this)
        }
    }

    /**
     * 获取定位图
     */
    fun getLocation() {
        // The map fragment is looked up as a child; if it is missing or of another type,
        // getMapAsync is skipped and onMapReady never runs.
        mMapFragment = childFragmentManager.findFragmentById(R.id._map) as? SupportMapFragment
        mMapFragment?.getMapAsync(this)

    }

    fun isMockLocation(location: Location?): Boolean {
        // Null yields false, and on API levels below 18 every fix is treated as real.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location != null && location.isFromMockProvider
    }

    override fun onMapReady(map: HuaweiMap) {
        mMap = map
        // getDeviceLocation returns early while mMap is null, so it must follow the assignment
        // above.
        getDeviceLocation()
        mMap?.setInfoWindowAdapter(this)
    }

    override fun getInfoContents(marker: Marker?): View? {

        // Returning null leaves getInfoWindow in charge of the whole bubble.
        return null

    }

    override fun getInfoWindow(marker: Marker?): View? {
        val inflater = LayoutInflater.from(_mActivity)

        if (mInfoWindowContent == null)
            mInfoWindowContent = inflater.inflate(R.layout.map_info, null)

        val titleView = mInfoWindowContent?.findViewById<TextView>(R.id._title_tips)

        val drawable: Drawable?
        if (marker?.title == _mActivity.getString(R.string.abnormal_punch)) {
            titleView?.text = _mActivity.getString(R.string.abnormal_punch)
            // The shared view may still carry the check icon from an earlier normal marker, so it
            // is cleared here.
            titleView?.setCompoundDrawables(null,null,null,null);
            titleView?.isSelected = false
        } else {
            drawable = _mActivity.resources.getDrawable(R.drawable.yesone)
            titleView?.text = _mActivity.getString(R.string.normal_punch)
            //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            titleView?.setCompoundDrawables(drawable, null, null, null);
            titleView?.isSelected = true
        }
        return mInfoWindowContent!!
    }

    private fun getDeviceLocation() {
        if (mMap == null || requireView().findViewById<View>(R.id._mapMarkerView) == null) {
            return
        }
        requireView().findViewById<ImageView>(R.id._mapMarkerView).visibility = View.VISIBLE

        // Duration 1,200,000 ms with 1000 cycles gives one bounce every 1.2 s, keeping the pin
        // pulsing for about twenty minutes while no fix has arrived.
        requireView().findViewById<ImageView>(R.id._mapMarkerView).animate().scaleX(1.1f).scaleY(1.1f).translationY(-40f).setDuration(1200000L).setInterpolator(CycleInterpolator(1000f)).start()
        mMap?.setOnCameraIdleListener(object : HuaweiMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                // The previous position marker is removed on every idle event so only one stays on
                // the map.
                if (mMarker != null) {
                    mMarker?.remove()
                }
                if (mLocation == null) return
                // Guards against the fragment having been detached between the camera move and
                // this callback.
                context ?: return
                requireView().findViewById<ImageView>(R.id._mapMarkerView)?.visibility = View.INVISIBLE
                // A missing latitude or longitude is replaced by NOT_LAT_LNG rather than skipping
                // the marker.
                mMarker = mMap?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.myposition)).position(LatLng(mLocation?.let { it.mLatitude?.toDouble() } ?: NOT_LAT_LNG, mLocation?.let { it.mLongitude?.toDouble() } ?: NOT_LAT_LNG)))
                mMarker?.let {
                    it.title = if (mDistance > mDistanceLimit) {
                        getString(R.string.abnormal_punch)
                    } else {
                        getString(R.string.normal_punch)
                    }
                }
                mMarker?.showInfoWindow()
            }
        })
        // An existing callback is reused so repeated calls, such as from onResume, do not create a
        // second listener; the new one is stored so onStop can stop it.
        mLocationCallback?.run {
            LocationServiceHw().startLocationUpdate(_mActivity, this)
            return
        }
        mLocationCallback = LocationHwFragmentDeviceLocationCallback(this)
        LocationServiceHw().startLocationUpdate(_mActivity, mLocationCallback!!)
    }

    /**
     * 加公司点
     */
    internal fun addCompanyMaker() {
        // Skips drawing once the fragment is detached or its activity is finishing.
        if (isDetached || _mActivity == null || _mActivity!!.isFinishing) {
            return
        }
        // Old company marker and circle are removed first so repeated calls leave one of each.
        mCompanyMarker?.remove()
        mCompanyLocation?.let {
            mCompanyMarker = mMap?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.company_position)).position(it))
        }
        mMapCircle?.remove()
        // The circle's radius is mDistanceLimit in metres, centred on the company point, marking
        // the area inside which a punch is normal.
        mMapCircle = mMap?.addCircle(CircleOptions().center(mCompanyLocation).radius(mDistanceLimit).strokeColor(resources.getColor(R.color.color_099d)).strokeWidth(getDp(1).toFloat()).fillColor(resources.getColor(R.color.color_DDFA_20)))
    }

    override fun onResume() {
        super.onResume()
        // Clears the button tag each time the screen returns to the foreground.
        requireView().findViewById<TextView>(R.id._to_attendance).tag = null
        mCompanyMarker?.remove()
        mMapCircle?.remove()
        mMarker?.remove()
        (_mActivity as? LocationActivity)?.let { activity ->
            activity.isToSetting.takeIf { !it }?.let {
                getDeviceLocation()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ================================== Permissions Result ==================================

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun toAttendance() {
        // 识别页现以 ComposeAttendanceHelperData 接收考勤、上下班、是否超范围与当前位置
        val comData = ComposeAttendanceHelperData(workParams!!, mFromType == CLOCK_IN, mDistance > mDistanceLimit, mLocation?.toLocation())
        // original_url picks the screen: true opens PunchFragment, false opens
        // DistinguishFragment, and both get the same data.
        if (workParams!!.original_url) {
            replaceFragment(PunchFragment().apply {
                this.mComData = comData
            }, true)
        } else {
            replaceFragment(DistinguishFragment().apply {
                this.mComData = comData
            }, true)
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the permission library's dispatcher so the annotated success,
        // denied and never-ask handlers run.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onCameraPermissionDenied() {
        Toast.makeText(requireActivity(), getString(R.string.needCameraPermission), Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onCameraPermissionNeverAsk() {
        Toast.makeText(requireActivity(), getString(R.string.needCameraPermission), Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TAG = "LocationFragment"

        /**
         * 请求设置时间
         */
        private const val MAX_WAIT_TIME = 10 * 1000L

        /**
         * 回调请求时间
         */
        private const val UPDATE_INTERVAL = 5 * 1000L


        /**
         * 取最快可服务时间
         */
        private const val FASTEST_UPDATE_INTERVAL = UPDATE_INTERVAL / 2

        /**
         * Argument keys read in onViewPrepared; the same keys must be used when building this
         * fragment's arguments.
         */
        const val DISTANCE_LIMIT = "DISTANCE_LIMIT"

        const val WORK_PARAMS = "WORKER_PARAMS"
        const val CLOCK_TYPE = "CLOCK_TYPE"
        const val CLOCK_IN = 1
        const val CLOCK_OUT = 2
        const val IS_ALLOW = "IS_ALLOW"

        /**
         * Fallback coordinate placed in the position marker when the fix lacks latitude or
         * longitude.
         */
        const val NOT_LAT_LNG = 200.0
    }
}
