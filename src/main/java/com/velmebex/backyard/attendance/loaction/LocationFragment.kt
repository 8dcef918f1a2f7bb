/*
 * Shows the user's current position on a map next to a company location before a clock-in or
 * clock-out. Fragment arguments supply the distance limit, work record and clock direction. After
 * the location permission check, requestLocation leads to getLocation, then to the async
 * onMapReady, then to getDeviceLocation. That last step starts LocationService updates with one
 * LocationFragmentDeviceLocationCallback instance, which onStop stops and onResume restarts. The
 * internal fields mLocation, mCompanyLocation, mMarker and mMap are visible to the package's
 * helper classes. toAttendance sits behind camera and storage permissions and packs the current
 * state for the next screen.
 */
package com.velmebex.backyard.attendance.loaction

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.support.v4.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates requestLocationWithPermissionCheck and the two-argument
 * onRequestPermissionsResult called below from these annotations.
 */
@RuntimePermissions
@Suppress("DEPRECATION","BooleanMethodIsAlwaysInverted")
@AndroidEntryPoint(RequestLocationFragment::class)
class LocationFragment : Hilt_LocationFragment(),
    OnMapReadyCallback, GoogleMap.InfoWindowAdapter {

    internal val DEFAULT_ZOOM = 17
    internal var fakeAlert: AlertDialog? = null
    internal var mMarker: Marker? = null
    /**
     * Latest device fix; while null, onCameraIdle draws no position marker.
     */
    internal var mLocation: NowLocation? = null
    internal val mViewModel by activityViewModels<AttendanceViewModel>()
    private var mMapFragment: SupportMapFragment? = null
    private var mInfoWindowContent: View? = null
    private var mCompanyMarker: Marker? = null
    /**
     * Centre of the allowed-area circle; when null, addCompanyMaker places no company marker.
     */
    internal var mCompanyLocation: LatLng? = null
    private var mMapCircle: Circle? = null
    /**
     * Radius in meters of the map circle (CircleOptions.radius uses meters), and also the
     * threshold that mDistance is compared with to pick abnormal or normal punch.
     */
    var mDistanceLimit: Double = 0.0
    var mIsAllow:Boolean? = null
    
    // 从哪里来，是否是上班
    var mFromType:Int = 0
    // 距离
    var mDistance:Float = LocationConstants.NOT_CALC_LIMIT

    /**
     * Read from the arguments; the CLOCK_OUT branch and toAttendance dereference it with !!, so it
     * must be present there.
     */
    var workParams:WorkAttendance? = null

    companion object {
        const val CLOCK_IN = 1
        const val CLOCK_OUT = 2
        const val DISTANCE_LIMIT = "DISTANCE_LIMIT"
        const val IS_ALLOW = "IS_ALLOW"
        const val WORK_PARAMS = "WORKER_PARAMS"
        const val CLOCK_TYPE = "CLOCK_TYPE"
        /**
         * 200 lies outside both valid latitude (±90) and longitude (±180), so it marks a missing
         * coordinate in the position marker.
         */
        const val NOT_LAT_LNG=200.0
        private const val TAG = "LocationFragment"

        /**
         * These give 2,500 ms, 5,000 ms, and MAX_WAIT_TIME = 5,000 × 2 = 10,000 ms.
         */
        private const val FASTEST_UPDATE_INTERVAL = (500L * 5)
        private const val UPDATE_INTERVAL = 1000L * 5L

        private const val MAX_WAIT_TIME = UPDATE_INTERVAL * 2L

    }





    override fun getLayoutRes(): Int {
        return R.layout.fragment_location
    }

    /**
     * Without arguments the defaults stay: mFromType 0 matches neither CLOCK_IN nor CLOCK_OUT, and
     * mDistanceLimit stays 0.0.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            mDistanceLimit = it.getDouble(DISTANCE_LIMIT)
            workParams = it.getParcelable(WORK_PARAMS)
            mFromType = it.getInt(CLOCK_TYPE)
            mIsAllow = it.getBoolean(IS_ALLOW)
            requireView().findViewById<TextView>(R.id._date)
                .text = workParams?.attendance_date
            requireView().findViewById<TextView>(R.id._to_attendance)
                .text = if (mFromType == LocationFragment.CLOCK_IN) getString(R.string.clock_in)
            else getString(R.string.clock_out)
        }

        initListener()
        // Runs after initListener, so the clock button and status observer exist before any
        // location work starts.
        requestLocationWithPermissionCheck()
    }

    private fun initListener() {

        requireView().findViewById<TitleBar>(R.id._title).back.setOnClickListener(View.OnClickListener {
            _mActivity.finish()
        })
        // The listener receives this holder, not a string. For CLOCK_OUT with neither condition
        // true, the initial value is left in place.
        val confirmClockMsg = AtomicReference<SpannableString?>(SpannableString(""))
        when (mFromType) {
            CLOCK_IN -> {
                // Underlines the clock_in_word substring; that word must occur in
                // confirm_clock_msg, otherwise indexOf gives -1 and setSpan gets an invalid range.
                confirmClockMsg.set(SpannableString(getString(R.string.confirm_clock_msg)).apply {
                    setSpan(
                        UnderlineSpan(),
                        indexOf(getString(R.string.clock_in_word)),
                        indexOf(getString(R.string.clock_in_word)) + getString(R.string.clock_in_word).length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }
            CLOCK_OUT -> {
                // The click_in == 1 message takes precedence over the elapsed-time check.
                if(workParams?.click_in ==1){
                    confirmClockMsg.set(SpannableString(getString(R.string.unclock_in_confirm_out)))
                }
                else if(Date().time - workParams?.started_at?.toLong()!! * 1000 < 4*60*60*1000){
                    confirmClockMsg.set(SpannableString(getString(R.string.less_than_4_)))
                }
            }
        }
        requireView().findViewById<TextView>(R.id._to_attendance).setOnClickListener(LocationFragmentToAttendanceListener(this,confirmClockMsg))
        requireView().findViewById<TextView>(R.id._feedback).paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        requireView().findViewById<TextView>(R.id._feedback).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the web screen at the app host URL plus the feedback route.
                    startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to ApplicationHolder.appConfig().getAppHostUrl(false) + "#/FeedBack/calendar")
                }
            })

        // Bound to viewLifecycleOwner, so observation ends when the view is destroyed.
        mViewModel.attendanceStatusResult.observe(viewLifecycleOwner,EventObserver(LocationFragmentStatusObserver(this) ))
    }


    fun getLocation() {
        // If the child is not a SupportMapFragment, the safe cast gives null and no map callback
        // is registered.
        mMapFragment =
            childFragmentManager.findFragmentById(R.id._map) as? SupportMapFragment
        mMapFragment?.getMapAsync(this)
    }


    override fun onMapReady(googleMap: GoogleMap) {
        // mMap must be set first because getDeviceLocation returns early while it is null.
        mMap = googleMap
        getDeviceLocation()
        mMap?.setInfoWindowAdapter(this)
    }

    private fun getDeviceLocation() {
        if (mMap == null) {
            return
        }
        if (requireView().findViewById<ImageView>(R.id._mapMarkerView) == null) return
        val imagView = requireView().findViewById<ImageView>(R.id._mapMarkerView)
        imagView.visibility = View.VISIBLE
        // CycleInterpolator(1000f) swings the fraction between -1 and 1 a thousand times over
        // 1,200,000 ms. The pin therefore pulses between scale 0.9 and 1.1 and between -40 and +40
        // px, about once every 1.2 s.
        requireView().findViewById<ImageView>(R.id._mapMarkerView)
            .animate()
            .scaleX(1.1f)
            .scaleY(1.1f)
            .translationY(-40f)
            .setDuration((1000 * 60 * 20).toLong())
            .setInterpolator(CycleInterpolator(1000f))
            .start()


        // Each time the camera settles, the old position marker is replaced and the floating pin
        // image is hidden. The replacement is drawn only once a location exists.
        mMap?.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                mMarker?.remove()
                if (mLocation != null) {
                    if (requireView().findViewById<ImageView>(R.id._mapMarkerView) != null) {
                        requireView().findViewById<ImageView>(R.id._mapMarkerView).visibility =
                            View.INVISIBLE
                    }

                    mMarker = mMap?.addMarker(MarkerOptions().icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.myposition
                        )
                    ).position(LatLng(mLocation?.mLatitude?.toDouble()?: NOT_LAT_LNG, mLocation?.mLongitude?.toDouble()?: NOT_LAT_LNG))
                    )
                    // The title drives getInfoWindow. Example: mDistance 120 with limit 100 gives
                    // abnormal_punch; 80 gives normal_punch.
                    mMarker?.title = if(mDistance > mDistanceLimit) getString(R.string.abnormal_punch) else getString(R.string.normal_punch)
                    mMarker?.showInfoWindow()
                }

            }
        })

        // Reuses the existing callback, so the instance onStop passes to stopLocationUpdate is the
        // same one that was started.
        if (mLocationCallback != null) {
            LocationService.getInstance().startLocationUpdate(_mActivity, mLocationCallback!!, LocationConstants.LOCATION_PERIOD)
            return
        } else {
            mLocationCallback = LocationFragmentDeviceLocationCallback(this)
            LocationService.getInstance().startLocationUpdate(_mActivity, mLocationCallback!!, LocationConstants.LOCATION_PERIOD)
        }

    }

    /**
     * isFromMockProvider exists only from API 18, so older devices always report false.
     */
    fun isMockLocation(location: Location?): Boolean {
        var isMock = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isMock = location != null && location.isFromMockProvider
        } else {
            isMock = false
        }
        return isMock
    }

    internal fun addCompanyMaker() {
        if(isDetached) return
        val mActivity: Activity? = _mActivity
        // The `!= false` test also returns when the activity is null, not only when it is
        // finishing.
        if(mActivity?.isFinishing != false) return
        // The old marker and circle are removed before adding, so the map holds at most one of
        // each from this method.
        if (mCompanyMarker != null) mCompanyMarker!!.remove()
        if (mCompanyLocation != null) {
            mCompanyMarker = mMap?.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.company_position
                    )
                ).position(mCompanyLocation!!)
            )
        }
        if (mMapCircle != null) mMapCircle?.remove()
        mMapCircle = mMap?.addCircle(
            CircleOptions().center(mCompanyLocation).radius(mDistanceLimit).strokeColor(
                resources.getColor(
                    R.color.color_099d
                )
            ).strokeWidth(getDp(1).toFloat()).fillColor(
                resources.getColor(
                    R.color.color_DDFA_20
                )
            )
        )
    }

    /**
     * 不需要定制
     */
    override fun getInfoContents(marker: Marker?): View? {
        // getInfoWindow always returns a view, so the map does not consult this method.
        return null
    }

    /**
     * iswindowshown为true时候，这个爆出
     */
    override fun getInfoWindow(marker: Marker?): View? {
        // The view is inflated once and reused for every marker. Its style is picked by comparing
        // the marker title with the same abnormal_punch string set in onCameraIdle.
        val inflater = LayoutInflater.from(_mActivity)
        if (mInfoWindowContent == null) mInfoWindowContent =
            inflater.inflate(R.layout.map_info, null)
        val titleTips =
            mInfoWindowContent?.findViewById<TextView>(R.id._title_tips)
        //设置定位文本
        val drawable: Drawable?
        if(marker?.title == _mActivity.getString(R.string.abnormal_punch)){
            titleTips?.text = _mActivity.getString(R.string.abnormal_punch)
            titleTips?.setCompoundDrawables(null, null, null, null)
            titleTips?.isSelected = false
        }else{
            drawable = _mActivity.resources.getDrawable(R.drawable.yesone)
            titleTips?.text= _mActivity.getString(R.string.normal_punch)
            //获取图片的宽高
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            titleTips?.setCompoundDrawables(drawable, null, null, null)
            titleTips?.isSelected = true
        }

        return mInfoWindowContent!!
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards to the generated dispatcher, which routes results to the annotated permission
        // methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    @NeedsPermission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    fun toAttendance() {
        // 识别页现以 ComposeAttendanceHelperData 接收考勤、上下班、是否超范围与当前位置
        val comData = ComposeAttendanceHelperData(workParams!!, mFromType == CLOCK_IN, mDistance > mDistanceLimit, mLocation?.toLocation())
        // original_url selects PunchFragment when true and DistinguishFragment otherwise; both
        // receive the same data.
        replaceFragment(if(workParams!!.original_url) PunchFragment().apply {
            mComData = comData
        } else{ DistinguishFragment().apply {
            mComData = comData
        }} ,true)
    }

    @OnPermissionDenied(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onCameraPermissionDenied() {
        // Denial and never-ask-again show the same toast, and no navigation happens.
        Toast.makeText(requireActivity(),getString(R.string.needCameraPermission),Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onCameraPermissionNeverAsk() {
        Toast.makeText(requireActivity(),getString(R.string.needCameraPermission),Toast.LENGTH_SHORT).show()

    }

    override fun requestLocation() {
        getLocation()
    }

    private var mLocationCallback: LocationCallback? = null
    internal var mMap: GoogleMap? = null
    override fun onResume() {
        super.onResume()
        // Clears the tag on the clock button each time the screen returns.
        requireView().findViewById<TextView>(R.id._to_attendance).tag = null
        // Overlays from before the pause are removed; addCompanyMaker and onCameraIdle redraw them
        // from later updates.
        if (mCompanyMarker != null) mCompanyMarker?.remove()
        if (mMapCircle != null) mMapCircle?.remove()
        mMarker?.remove()

        var mActivity = (_mActivity as? LocationActivity)
        // Updates restart only when the host is a LocationActivity with isToSetting false; any
        // other host makes mActivity null, and the comparison fails.
        if (mActivity?.isToSetting == false){
            getDeviceLocation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Uses the same callback instance registered in getDeviceLocation, so the updates started
        // there are the ones stopped.
        if (mLocationCallback != null) LocationService.getInstance()
            .stopLocationUpdate(mLocationCallback!!)
    }
}
