/*
 * Drives the location step of clocking in or out. onResume starts the location helper, and each
 * fix goes through onLocationCallback: a mock-provider fix raises a warning dialog, a stale fix is
 * dropped, and an accepted one is stored in mLocation and sent to the shared AttendanceViewModel
 * as a status request. updateLocation takes a status result, places the store marker, measures the
 * distance to the store and decides whether the clock button is enabled and whether the fix counts
 * as outside range. toAttendance stops location and swaps in one of two follow-up fragments with
 * the collected data. Map drawing and marker handling are left to subclasses through the abstract
 * methods.
 */
package com.velmebex.backyard.attendance.loaction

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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.activityViewModels

import com.velmebex.backyard.attendance.AttendanceViewModel
import com.velmebex.backyard.attendance.DistinguishFragment
import com.velmebex.backyard.attendance.PunchFragment
import com.velmebex.backyard.attendance.R
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.widget.titlebar.TitleBar
import com.velmebex.express.attendance.data.ComposeAttendanceHelperData
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.location.api.FELocationCallback
import com.velmebex.location.api.FELocationHelper
import com.velmebex.location.api.LocationErrorCode
import com.google.android.gms.location.LocationResult

import dagger.hilt.android.AndroidEntryPoint

import java.util.Date
import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.internals.AnkoInternals

import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
@AndroidEntryPoint(RequestLocationFragment::class)
abstract class BaseLocationFragment : Hilt_BaseLocationFragment() {
    /**
     * Created lazily by showLoading and reused; dismissLoading only hides it.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Inflated once by initInfoWindowContent and reused for every later call, so only its title
     * text and icon change.
     */
    protected var mInfoWindowContent: View? = null

    /**
     * Read from the "WORKER_PARAMS" argument in onViewPrepared; toAttendance writes the effective
     * range back into it before passing it on.
     */
    internal var mWorkParams: WorkAttendance? = null

    private val mViewModel: AttendanceViewModel by activityViewModels()

    /**
     * 是否是上班操作
     */
    private var mIsClockIn = true
    /**
     * Created on the first mock fix and reused, so repeated mock fixes never stack a second
     * dialog.
     */
    private var mFakeAlert: AlertDialog? = null

    /**
     * 是否超出打卡范围
     */
    private var mIsCurrentOutside: Boolean = false

    /**
     * The last accepted fix, set only in onLocationCallback after the mock and age checks;
     * setDistanceText and updateLocation dereference it with !!, so they expect a fix to have been
     * accepted first.
     */
    protected var mLocation: Location? = null

    /**
     * Started in onResume and stopped in onStop and in toAttendance.
     */
    private var mFELocationHelper: FELocationHelper = FELocationHelper.newInstance(ExpressApplication.instance())

    /**
     * Location.distanceBetween writes the straight-line distance in metres into results[0]. The
     * label is abnormal when that exceeds attendance_range (or the default), normal otherwise, and
     * empty when the distance equals NOT_CALC_LIMIT or result is null. Example: range "300" with
     * 350.2 m gives abnormal, while exactly 300.0 m gives normal because the test is strictly
     * greater.
     */
    protected open fun setDistanceText(result: WorkAttendance?, companyLat: Double, companyLng: Double) {
        val results = floatArrayOf(0f, 0f, 0f)
        Location.distanceBetween(
            mLocation!!.latitude, mLocation!!.longitude,
            companyLat, companyLng,
            results
        )
        val distanceText = results[0]

        requireView().findViewById<TextView>(R.id._distance).text = if (distanceText != LocationConstants.NOT_CALC_LIMIT && result != null) {
            if ((distanceText > (result.attendance_range?.toDouble() ?: LocationConstants.DEF_LOCATION_RANGE))) {
                getString(R.string.abnormal_punch)
            } else {
                getString(R.string.normal_punch)
            }
        } else {
            ""
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, which is why the bounds
     * are set to the drawable's minimum size first; a null drawable clears the left icon.
     */
    protected fun initInfoWindowContent(text: String, drawable: Drawable?) {
        if (mInfoWindowContent == null) {
            mInfoWindowContent = LayoutInflater.from(_mActivity).inflate(R.layout.map_info, null)
        }
        val infoImage = mInfoWindowContent?.findViewById<TextView>(R.id._title_tips)
        infoImage?.let {
            it.text = text
        }
        infoImage?.isSelected = false
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        infoImage?.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Whichever provider answers (Google, Huawei or the system), only its last location is
     * forwarded to onLocationCallback; null results and location errors are ignored.
     */
    private val feLocationCallback: FELocationCallback = object : FELocationCallback {
        override fun gmsLocationCallback(gmsLocationResult: LocationResult?) {
            gmsLocationResult?.lastLocation?.let {
                onLocationCallback(it)
            }
        }

        override fun hmsLocationCallback(hmsLocationResult: com.huawei.hms.location.LocationResult?) {
            hmsLocationResult?.lastLocation?.let {
                onLocationCallback(it)
            }
        }

        override fun systemLocationCallback(location: Location?) {
            location?.let {
                onLocationCallback(it)
            }
        }

        override fun locationError(error: LocationErrorCode) {
        }
    }

    private fun onLocationCallback(location: Location) {
        // Also returns when _mActivity is null, since null != false is true.
        if (_mActivity?.isFinishing != false) {
            return
        }

        // Nothing happens until the fragment view exists and holds the distance field.
        view?.findViewById<TextView>(R.id._distance)?.let {
            if (isMockLocation(location)) {
                if (mFakeAlert == null) {
                    mFakeAlert = DialogBiz.fakeDialog(_mActivity)
                }
                if (mFakeAlert?.isShowing == false) {
                    mFakeAlert?.show()
                }
            } else {
                // 定位超过2分钟 视为无效定位
                val time = System.currentTimeMillis() - location.time
                // The limit is 120000 ms; a fix taken 150000 ms ago is skipped and mLocation keeps
                // its previous value.
                if (time > 2 * 60 * 1000) {
                    return
                }
                // Stored before the map move and the status request because both read mLocation.
                mLocation = location
                mapMoveOnLocationCallback()
                showLoading()
                mViewModel.attendanceStatus(
                    mLocation?.latitude ?: LocationConstants.NOT_LAT_LNG,
                    mLocation?.longitude ?: LocationConstants.NOT_LAT_LNG,
                    AttendanceServiceImplHelper.attendanceService.isMoreThan8Hours(),
                    AttendanceServiceImplHelper.attendanceService.getUniqueId()
                )
            }
        }
    }

    /**
     * Arguments are read before initListener runs, because the confirmation message it builds
     * depends on mIsClockIn and mWorkParams. The distance text fades on an endless one-second loop
     * until updateLocation clears it, and location is requested only through the permission check.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            mWorkParams = it.getParcelable("WORKER_PARAMS")
            mIsClockIn = it.getBoolean("CLOCK_TYPE")

            requireView().findViewById<TextView>(R.id._date).text = mWorkParams?.attendance_date
            requireView().findViewById<TextView>(R.id._to_attendance).text =
                getString(if (mIsClockIn) R.string.clock_in else R.string.clock_out)
        }

        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
        animation.repeatCount = Animation.INFINITE
        animation.duration = 1000
        requireView().findViewById<TextView>(R.id._distance).startAnimation(animation)
        initListener()
        initObserver()

        requestLocationWithPermissionCheck()
    }

    /**
     * Runs once the permission check passes and hands control to the subclass.
     */
    override fun requestLocation() {
        onLocationPermissionGranted()
    }

    /**
     * The confirmation message is chosen once here. Clock-in gets the confirm text with the
     * clock-in word underlined. Clock-out with click_in == 1 gets the unclocked text. Any other
     * clock-out gets the under-four-hours text only when less than four hours have passed since
     * started_at, and otherwise stays empty.
     */
    @Suppress("MagicNumber")
    private fun initListener() {
        requireView().findViewById<TitleBar>(R.id._title).back.setOnClickListener {
            _mActivity.finish()
        }

        val confirmClockMsg = AtomicReference<SpannableString?>(SpannableString(""))
        if (mIsClockIn) {
            val clockInStrMsg = getString(R.string.confirm_clock_msg)
            confirmClockMsg.set(SpannableString(clockInStrMsg).apply {
                // The underline covers the first occurrence of the clock-in word: a word starting
                // at index 5 with length 2 spans characters 5 and 6.
                setSpan(
                    UnderlineSpan(),
                    clockInStrMsg.indexOf(getString(R.string.clock_in_word)),
                    clockInStrMsg.indexOf(getString(R.string.clock_in_word)) + getString(R.string.clock_in_word).length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            })
        } else if (mWorkParams?.let { !mIsClockIn && it.click_in == 1 } == true) {
            confirmClockMsg.set(SpannableString(getString(R.string.unclock_in_confirm_out)))
        } else if (!mIsClockIn) {
            // 登入未超过4小时
            val date = Date()
            val current = date.time
            val clockInTime = mWorkParams?.started_at?.toLong()
            // started_at is in seconds, so it is scaled to milliseconds. Example: started_at 1000
            // and now 4000000 ms give 3000000 ms, below the 14400000 ms limit, so the message is
            // set.
            val interval = (current - clockInTime!! * 1000)
            if (interval < 4 * 60 * 60 * 1000) {
                confirmClockMsg.set(SpannableString(getString(R.string.less_than_4_)))
            }
        }

        // The listener gets the reference that holds the message chosen above.
        requireView().findViewById<TextView>(R.id._to_attendance).setOnClickListener(BaseLocationFragmentToAttendanceListener(this, confirmClockMsg))

        requireView().findViewById<TextView>(R.id._feedback).paint.flags = Paint.UNDERLINE_TEXT_FLAG // 下划线
        requireView().findViewById<TextView>(R.id._feedback).paint.isAntiAlias = true // 抗锯齿
        // Opens the web activity at the app host URL with the feedback route appended.
        requireView().findViewById<TextView>(R.id._feedback).setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                FlashWebActivity::class.java,
                arrayOf(FlashWebActivity.WEB_PARAM_URL to ApplicationHolder.appConfig().getAppHostUrl(false) + "#/FeedBack/calendar")
            )
        }
    }

    @Suppress("MagicNumber")
    fun toAttendance() {
        // Stopped first so that no later fix replaces mLocation or sends another status request
        // after leaving this screen.
        mFELocationHelper.stopLocation()

        val distance = mWorkParams?.attendance_range?.toDouble() ?: LocationConstants.DEF_LOCATION_RANGE
        // Stored as the string form of a double, so "300" becomes "300.0", and a missing range
        // becomes the default.
        mWorkParams?.attendance_range = "$distance"
        // original_url selects PunchFragment when true and DistinguishFragment otherwise; both
        // receive the same combined data.
        if (mWorkParams!!.original_url) {
            replaceFragment(PunchFragment().apply {
                mComData = ComposeAttendanceHelperData(mWorkParams!!, mIsClockIn, mIsCurrentOutside, mLocation)
            }, true)
        } else {
            replaceFragment(DistinguishFragment().apply {
                mComData = ComposeAttendanceHelperData(mWorkParams!!, mIsClockIn, mIsCurrentOutside, mLocation)
            }, true)
        }
    }

    /**
     * Callers: updateLocation calls addCompanyMaker and setMarkerTitle, onResume calls
     * removeMapView then getDeviceLocation, requestLocation calls onLocationPermissionGranted, and
     * each accepted fix calls mapMoveOnLocationCallback.
     */
    abstract fun addCompanyMaker(result: WorkAttendance)

    abstract fun getDeviceLocation()

    abstract fun onLocationPermissionGranted()

    abstract fun removeMapView()

    abstract fun mapMoveOnLocationCallback()

    abstract fun setMarkerTitle()

    /**
     * isFromMockProvider exists from API 18, hence the version guard; a null location counts as
     * not mocked.
     */
    private fun isMockLocation(location: Location?): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
            location != null &&
            location.isFromMockProvider
    }

    private fun initObserver() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        mViewModel.attendanceStatusResult.observe(viewLifecycleOwner, EventObserver(BaseLocationFragmentStatusObserver(this)))
    }

    /**
     * Store coordinates arrive as strings; if either is missing the distance text is blanked and
     * no marker is added. The fade is cleared in every case. On a business trip or going out the
     * button is enabled and the range check is skipped, which leaves mIsCurrentOutside unchanged.
     */
    @Suppress("MagicNumber")
    fun updateLocation(result: WorkAttendance) {
        val companyLat = result.store_lat?.toDouble() ?: LocationConstants.NOT_LAT_LNG
        val companyLng = result.store_lng?.toDouble() ?: LocationConstants.NOT_LAT_LNG

        if (companyLat != LocationConstants.NOT_LAT_LNG && companyLng != LocationConstants.NOT_LAT_LNG) {
            addCompanyMaker(result)

            val location = this.mLocation
            if (location != null) {
                if (location.latitude != LocationConstants.NOT_LAT_LNG && location.longitude != LocationConstants.NOT_LAT_LNG) {
                    setDistanceText(result, companyLat, companyLng)
                    setMarkerTitle()
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id._distance).text = ""
        }

        requireView().findViewById<TextView>(R.id._distance).clearAnimation()
        if (mWorkParams?.is_on_business == true ||
            mWorkParams?.is_go_out == true) {
            requireView().findViewById<TextView>(R.id._to_attendance).isEnabled = true
            return
        }

        // The distance is measured again here, separately from setDistanceText.
        val distance = mWorkParams?.attendance_range?.toDouble() ?: LocationConstants.DEF_LOCATION_RANGE
        val results = floatArrayOf(0f, 0f, 0f)
        Location.distanceBetween(
            mLocation!!.latitude,
            mLocation!!.longitude,
            result.store_lat?.toDouble() ?: LocationConstants.NOT_LAT_LNG,
            result.store_lng?.toDouble() ?: LocationConstants.NOT_LAT_LNG,
            results
        )
        val distanceText = results[0]
        // Example: range 200 and 250.0 m disable the button and mark the fix as outside;
        // field_punch re-enables it but keeps the outside flag for the next screen.
        requireView().findViewById<TextView>(R.id._to_attendance).isEnabled = distanceText <= distance
        mIsCurrentOutside = distanceText > distance
        if (mWorkParams?.field_punch == true) {
            requireView().findViewById<TextView>(R.id._to_attendance).isEnabled = true
        } else {
            // The notice appears only when the button stayed disabled and isKit() is true.
            if (!requireView().findViewById<TextView>(R.id._to_attendance).isEnabled && AttendanceServiceImplHelper.attendanceService.isKit()) {
                requireView().findViewById<TextView>(R.id._distance_notice).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id._distance_notice).visibility = View.GONE
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_location
    }

    override fun onResume() {
        super.onResume()
        // The map view is removed first; location restarts only when the host is a
        // LocationActivity whose isToSetting flag is false, and any other host starts nothing.
        removeMapView()
        (_mActivity as? LocationActivity)?.let {
            if (!it.isToSetting) {
                mFELocationHelper.startLocation(feLocationCallback, LocationConstants.LOCATION_PERIOD)
                getDeviceLocation()
            }
        }
    }

    override fun onStop() {
        // Paired with the start in onResume, so no fixes arrive while the fragment is stopped.
        mFELocationHelper.stopLocation()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showLoading() {
        // Dismissed before showing so a reused dialog is never stacked.
        mLoadingDialog?.dismiss()
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogBiz.loadingDialog(_mActivity)
        }
        mLoadingDialog?.show()
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    fun onCameraPermissionDenied() {
        // Denial and never-ask both show the same camera toast.
        Toast.makeText(requireActivity(), getString(R.string.needCameraPermission), Toast.LENGTH_SHORT).show()
    }

    fun onCameraPermissionNeverAsk() {
        Toast.makeText(requireActivity(), getString(R.string.needCameraPermission), Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the two-argument overload from the permissions library so the
        // checked location request can continue.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        private const val TAG = "LocationFragment"
    }
}
