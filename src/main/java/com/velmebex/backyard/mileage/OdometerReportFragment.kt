/*
 * A fragment that records the odometer reading and photo for a clock-in or clock-out, checks the
 * device position against the store, and sends the mileage and attendance to the server.
 * onViewPrepared reads the fragment arguments, shows the loading dialog, requests the day's mile
 * data and starts location updates. initListener wires the view-model observers, the inputs and
 * the photo views. The camera result, the view-model results and the dialogs come back through the
 * internal members, which share mileType, mMileData, mLocalFileData, mDistanceIsLimit and
 * isCommitted. mileType decides which reading, photo view and image prefix every step uses.
 */
package com.velmebex.backyard.mileage

import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.backyard.attendance.AttendanceViewModel
import com.velmebex.backyard.attendance.R
import com.velmebex.backyard.attendance.loaction.DialogBiz
import com.velmebex.backyard.permission.BasePermissionExtendFragment
import com.velmebex.backyard.permission.BitmapUtils
import com.velmebex.backyard.permission.TakePhotoContract
import com.velmebex.backyard.permission.cameraPermissionHandle
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.backyard.ui.web.ChangeCarInfoFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.image.LocalFileData
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.odometer.data.ImageKey
import com.velmebex.express.odometer.data.MileData
import com.velmebex.express.odometer.data.OdometerBody
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.location.api.FELocationCallback
import com.velmebex.location.api.FELocationHelper
import com.velmebex.location.api.LocationErrorCode
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar
import com.google.android.gms.location.LocationResult as GmsLocationResult
import com.huawei.hms.location.LocationResult as HmsLocationResult
import com.lzy.imagepicker.ImagePicker
import java.io.File
import kotlin.coroutines.suspendCoroutine

class OdometerReportFragment : BasePermissionExtendFragment() {
    /**
     * Set by refreshPageViews. isValidInput reads start_img or end_img from it to tell whether a
     * photo is already stored on the server.
     */
    internal var mMileData: MileData? = null
    internal var mWorkAttendance: WorkAttendance? = null
    internal val mOdometerViewModel: OdometerViewModel by activityViewModels()
    internal val mAttendanceViewModel: AttendanceViewModel by activityViewModels()
    /**
     * The back button finishes the activity only while this is true. Otherwise it shows a dialog
     * asking for the mileage to be submitted.
     */
    internal var isCommitted = false
    /**
     * Taken from the attendance body's category and defaults to CLOCK_IN. Any value other than
     * CLOCK_IN uses the end reading, the end photo and the "EMI_" prefix.
     */
    internal var mileType = CLOCK_IN

    private var mAttendanceBody: AttendanceBody? = null

    /**
     * True when the last fresh fix lies within the store's attendance range, and false until such
     * a fix arrives.
     */
    internal var mDistanceIsLimit = false

    /**
     * Becomes true on the first fix that is at most two minutes old, even when the store has no
     * coordinates.
     */
    internal var startLocationSuccess = false
    private val feLocationHelper = FELocationHelper.newInstance(ExpressApplication.instance())
    /**
     * Output buffer reused by Location.distanceBetween. Index 0 receives the distance in metres.
     */
    private val results = FloatArray(3)

    companion object {
        const val CLOCK_IN = 1
        const val CLOCK_OUT = 2
        const val REFRESH = 3

        // Used only to tag the names of the staging photo files in takePhoto.
        const val REQUEST_CLOCK_IN = "request_clock_in"
        const val REQUEST_CLOCK_OUT = "request_clock_out"
    }

    /**
     * Cleared through BitmapUtils.deleteCacheFile every time the view is prepared.
     */
    internal val mCacheDir = "odometer"

    /**
     * Registered while the fragment is constructed, because activity-result launchers must be
     * registered before the fragment reaches STARTED. The Uri tells the camera where to write the
     * picture.
     */
    private val mTakePictureLauncher: ActivityResultLauncher<Uri?> =
        registerForActivityResult(
            TakePhotoContract(),
            TakePhotoResultCallback(this)
        )


    /**
     * All three provider callbacks forward only a non-null last location. Errors are dropped, so
     * the positioning text keeps blinking until a usable fix arrives.
     */
    private val feLocationCallback = object : FELocationCallback {
        override fun gmsLocationCallback(gmsLocationResult: GmsLocationResult?) {
            gmsLocationResult?.lastLocation?.let {
                onLocationCallback(it)
            }

        }

        override fun hmsLocationCallback(hmsLocationResult: HmsLocationResult?) {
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
            // location errors are ignored
        }

    }

    /**
     * Fixes older than 120000 ms (2 minutes) are discarded. The range check uses attendance_range
     * in metres, or 1000 when it is null. For example, a fix 620 m from the store with a range of
     * 500 sets mDistanceIsLimit to false.
     */
    private fun onLocationCallback(location: Location) {
        val activity = _mActivity ?: return
        if (activity.isFinishing) return
        if ((System.currentTimeMillis() - location.time) > 1000 * 60 * 2) return
        // 当缓存定位超过两分钟，就丢弃
        startLocationSuccess = true
        // Without store coordinates the range flag keeps its previous value and the positioning
        // animation keeps running.
        if (mWorkAttendance?.store_lat == null || mWorkAttendance?.store_lng == null) return
        Location.distanceBetween(
            location.latitude,
            location.longitude,
            mWorkAttendance?.store_lat!!.toDouble(),
            mWorkAttendance?.store_lng!!.toDouble(),
            results
        )
        mDistanceIsLimit = results[0] <= (mWorkAttendance!!.attendance_range?.toDouble() ?: 1000.0)
        // Stops the infinite fade started in onViewPrepared once a fix has been checked against
        // the store.
        requireView().findViewById<TextView?>(R.id.tv_positioning)?.clearAnimation()
        requireView().findViewById<TextView?>(R.id.tv_positioning)?.text =
            getString(R.string.positioning_completed)

    }

    override fun getLayoutRes(): Int = R.layout.fragment_odometer_report

    /**
     * Routes the system back press through the title bar's back click, so it applies the same
     * must-submit check.
     */
    override fun onBackPressedSupport(): Boolean {
        return requireView().findViewById<TitleBar>(R.id._title).back.callOnClick()
    }

    /**
     * initListener registers the observers before getMileInfo is called. loadingDialog is assigned
     * before anything shows it.
     */
    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        ImagePicker.getInstance().imageLoader = GlideImageLoader()
        // Either argument may be missing. A null body leaves mileType at CLOCK_IN, and punch then
        // sends nothing.
        mWorkAttendance = arguments?.getParcelable("attendance")
        mAttendanceBody = arguments?.getSerializable("attendance_body") as AttendanceBody?
        mileType = mAttendanceBody?.attendance_category ?: CLOCK_IN

        loadingDialog = LoadingDialog(_mActivity).apply {
            setCancelable(false)
        }

        requireView().findViewById<Group>(R.id.off_work_group).visibility =
            if (mileType == CLOCK_OUT) View.VISIBLE else View.GONE

        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
        // The fade repeats every 1000 ms with no end. Only a valid fix in onLocationCallback stops
        // it.
        animation.repeatCount = Animation.INFINITE
        animation.duration = 1000
        requireView().findViewById<TextView>(R.id.tv_positioning).startAnimation(animation)
        initListener()

        loadingDialog.show()

        // An empty date is sent when no attendance was passed in.
        val attendanceDate = mWorkAttendance?.attendance_date ?: ""
        mOdometerViewModel.getMileInfo(attendanceDate)
        feLocationHelper.startLocation(feLocationCallback, 5000)

        BitmapUtils.deleteCacheFile(mCacheDir)
    }

    internal var mLocalFileData: LocalFileData? = null

    /**
     * Must not be touched before onViewPrepared assigns it. Non-cancelable, so only code can
     * dismiss it.
     */
    internal lateinit var loadingDialog: LoadingDialog

    private fun initListener() {
        requireView().findViewById<TitleBar>(R.id._title)
            .back.setOnClickListener(object : View.OnClickListener {
                /** Called when a view has been clicked.  */
                override fun onClick(v: View) {
                    if (!isCommitted) {
                        DialogBiz.positiveDialog(
                            _mActivity,
                            getString(R.string.please_submit_the_mileage)
                        )
                    } else {
                        _mActivity.finish()
                    }
                }
            })
        requireView().findViewById<TextView>(R.id._submit_photo)
            .setOnClickListener(SubmitMileageClickListener(this))
        mOdometerViewModel.getMileInfoResult.observe(
            viewLifecycleOwner,
            EventObserver(MileInfoObserver(this))
        )
        mOdometerViewModel.submitMileageResult.observe(
            viewLifecycleOwner,
            EventObserver(SubmitMileageObserver(this))
        )

        mAttendanceViewModel.attendanceResult.observe(
            viewLifecycleOwner,
            EventObserver(
                AttendanceResultObserver(this)
            )
        )

        // 迟到早退
        mAttendanceViewModel.malformedResult.observe(
            viewLifecycleOwner,
            EventObserver(
                MalformedResultObserver(this)
            )
        )

        // Limits entry to two decimal places and 10 characters. Readings are shown as the server
        // value divided by 1000 and multiplied back by 1000 in getInputNumber.
        requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput).filters =
            arrayOf(DecimalDigitsInputFilter(2), InputFilter.LengthFilter(10))
        requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput)
            .addTextChangedListener(
                MoneyTextWatcher(
                    requireView().findViewById(R.id._up_NumberInput),
                    StartMileageChangeListener
                )
            )

        requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput).filters =
            arrayOf(DecimalDigitsInputFilter(2), InputFilter.LengthFilter(10))
        requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput)
            .addTextChangedListener(
                MoneyTextWatcher(
                    requireView().findViewById(R.id._down_NumberInput), EndMileageChangeListener
                )
            )
        // Both photo views open the camera. Where the result is shown depends on mileType, not on
        // which view was tapped.
        requireView().findViewById<SimpleDraweeView>(R.id.odometerPhoto)
            .setOnClickListener(object : View.OnClickListener {
                /** Called when a view has been clicked.  */
                override fun onClick(v: View) {
                    takePhoto()
                }
            })
        requireView().findViewById<SimpleDraweeView>(R.id._down_NumberInput_view)
            .setOnClickListener(object : View.OnClickListener {
                /** Called when a view has been clicked.  */
                override fun onClick(v: View) {
                    takePhoto()
                }
            })
    }

    /**
     * Waits in the lifecycle scope for the success dialog's answer. On true, it locks both reading
     * groups and opens ChangeCarInfoFragment when the change-car box is ticked.
     */
    internal fun clockSuccess(lackData: LackAttendanceData?) {
        lifecycleScope.launchWhenCreated {
            val clockResult = DialogBiz.clockSuccessDialog(
                this@OdometerReportFragment,
                _mActivity,
                lackData
            )
            if (clockResult) {
                disableOnDutyViews()
                disableOffWorkViews()
                val changeCarCheckBox =
                    requireView().findViewById<CheckBox?>(R.id._change_car)
                if (changeCarCheckBox != null && changeCarCheckBox.isChecked) {
                    start(ChangeCarInfoFragment())
                }
            }
        }
    }

    /**
     * Requires the reading for the current type to be non-empty, then a photo: either a server
     * path for that type or a newly taken local file. For example, a clock-out with an empty
     * end_img and no new photo shows a toast and returns false.
     */
    internal fun isValidInput(): Boolean {
        if (mileType == CLOCK_IN) {
            if (TextUtils.isEmpty(requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput).text)) {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.please_input),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }
        if (mileType == CLOCK_OUT) {
            if (TextUtils.isEmpty(requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput).text)) {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.please_input),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }


        // Any non-CLOCK_IN type, REFRESH included, checks end_img. REFRESH also skips both text
        // checks.
        val remotePath = if (mileType == CLOCK_IN) mMileData?.start_img else mMileData?.end_img


        val imageError = remotePath.isNullOrEmpty() && mLocalFileData == null

        if (imageError) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.please_upload_image),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        return true
    }

    /**
     * limited_mileage is divided by 1000 as a whole number, so "455000" becomes 455. An empty
     * value shows 450. A non-numeric value makes toLong throw.
     */
    internal fun refreshPageViews(mileData: MileData) {
        this.mMileData = mileData
        requireView().findViewById<TextView>(R.id._mile_tips).visibility =
            if (AttendanceServiceImplHelper.attendanceService
                    .isVisibleMoreMilesTips()
            ) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id._mile_tips).text =
            String.format(
                getString(R.string.more_than_450_tips),

                if (!TextUtils.isEmpty(mileData.limited_mileage))
                    (mileData.limited_mileage!!.toLong() / 1000L).toString() else "450"
            )
        // At clock-in, a missing start reading offers the change-car option, and an existing one
        // is shown and locked. At clock-out, the start is always locked. The end is locked only if
        // it is already recorded; otherwise the change-car group is hidden.
        if (mileType == CLOCK_IN) {
            requireView().findViewById<Group>(R.id.off_work_group).visibility = View.GONE
            if (TextUtils.isEmpty(mileData.start_kilometres)) {
                refreshChangeCarViews(mileData)
            } else {
                refreshOnDutyViews(mileData)
            }
        } else if (mileType == CLOCK_OUT) {
            requireView().findViewById<Group>(R.id.off_work_group).visibility = View.VISIBLE

            refreshOnDutyViews(mileData)
            if (TextUtils.isEmpty(mileData.end_kilometres)) {
                requireView().findViewById<Group>(R.id._change_car_group).visibility = View.GONE
            } else {
                refreshOffWorkViews(mileData)

            }
        }
    }

    private fun refreshOnDutyViews(mileData: MileData) {
        // Divides by 1000 for display, so "12345" shows as "12.345". An em dash stands in when
        // there is no start reading, and disableOffWorkViews checks for it.
        requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput).setText(
            if (TextUtils.isEmpty(mileData.start_kilometres)) "—" else (mileData.start_kilometres!!.toDouble() / 1000).toString()
        )

        if (TextUtils.isEmpty(mileData.start_img)) {
            requireView().findViewById<SimpleDraweeView>(R.id.odometerPhoto)
                .setImageResource(R.drawable.img)
        } else {
           requireView().findViewById<SimpleDraweeView>(R.id.odometerPhoto)
                .setImageURI(mileData.start_img)
        }

        disableOnDutyViews()
    }

    /**
     * Also hides the change-car group, so the choice cannot change once the start reading is
     * fixed.
     */
    private fun disableOnDutyViews() {
        requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput).isEnabled = false
        requireView().findViewById<SimpleDraweeView>(R.id.odometerPhoto).isEnabled = false
        requireView().findViewById<Group>(R.id._change_car_group).visibility = View.GONE
    }

    /**
     * For clock-out, the daily total is computed from the two displayed texts. For example, start
     * "12.5" and end "40.0" give 27.5. With an empty end the total view is made visible but its
     * text is left unchanged.
     */
    private fun disableOffWorkViews() {
        requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput).isEnabled = false
        requireView().findViewById<SimpleDraweeView>(R.id._down_NumberInput_view).isEnabled = false
        if (mileType == CLOCK_OUT) {
            requireView().findViewById<TextView>(R.id._total_mile).visibility = View.VISIBLE

            val startMile = requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput)
                .text.toString()
            val endMile = requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput)
                .text.toString()
            if (TextUtils.isEmpty(endMile)) return
            requireView().findViewById<TextView>(R.id._total_mile).text =
                if (TextUtils.isEmpty(startMile) || (startMile == "—")) "—" else "${getString(R.string.miles_today)}: ${endMile.toDouble() - startMile.toDouble()}"
        }
    }

    private fun refreshOffWorkViews(mileData: MileData) {


        // Divides by 1000 as in refreshOnDutyViews. This is reached only when end_kilometres is
        // non-empty.
        requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput).setText(
            ((mileData.end_kilometres?.toDouble() ?: 0.0) / 1000).toString()
        )

        if (TextUtils.isEmpty(mileData.end_img)) {
            requireView().findViewById<SimpleDraweeView>(R.id._down_NumberInput_view)
                .setImageResource(R.drawable.img)
        } else {
            requireView().findViewById<SimpleDraweeView>(R.id._down_NumberInput_view)
                .setImageURI(mileData.end_img)
        }

        disableOffWorkViews()
    }

    private fun refreshChangeCarViews(mileData: MileData) {
        requireView().findViewById<Group>(R.id._change_car_group).visibility =
            View.VISIBLE

        requireView().findViewById<TextView>(R.id._change_car_count).text =
            String.format(
                getString(R.string.use_times_this_month),
                mileData.change_car_count.toString()
            )
        // Consumes ACTION_DOWN once the monthly count has reached the limit, so the box cannot be
        // toggled. For example, count 3 with limit 3 shows the quota toast. All other events pass
        // through.
        requireView().findViewById<CheckBox>(R.id._change_car)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (mileData.change_car_count >= mileData.limited_change_car_cnt && event?.action == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.exchange_quota_has_bean_used_up),
                            Toast.LENGTH_SHORT
                        ).show()
                        return true
                    }
                    return false
                }
            })
    }


    internal fun takePhotoResult(uri: Uri) {
        if (mileType == CLOCK_IN) {
            requireView().findViewById<SimpleDraweeView>(R.id.odometerPhoto).setImageURI(uri)
        } else {
            requireView().findViewById<SimpleDraweeView>(R.id._down_NumberInput_view)
                .setImageURI(uri)
        }

        mLocalFileData = uri.path?.let {
            val path = if (it.startsWith("file://")) {
                uri.path?.substring("file://".length)
            } else uri.path
            if (path != null) {
                LocalFileData(
                    path,
                    (if (mileType == CLOCK_IN) "SMI_" else "EMI_") + path.substringAfterLast("/")
                )
            } else null
        }
    }


    /**
     * Returns early, after getInputNumber's toast, when the reading does not parse. The date comes
     * from the attendance body, not from mWorkAttendance. The image key is added only when one was
     * given. The change-car choice is sent as 1 or 0.
     */
    internal fun toSubmitOdometer(odometerPhotoKey: String?) {
        val odometer =
            getInputNumber(requireView().findViewById(if (mileType == CLOCK_IN) R.id._up_NumberInput else R.id._down_NumberInput))
                ?: return
        loadingDialog.show()

        val attendanceDate = mAttendanceBody?.attendance_date ?: ""
        val imageKeys: MutableList<ImageKey> = mutableListOf()
        odometerPhotoKey?.let { imageKeys.add(ImageKey(it)) }
        val changeCar =
            requireView().findViewById<CheckBox?>(R.id._change_car)?.isChecked ?: false

        mOdometerViewModel.submitMileage(
            OdometerBody(
                attendanceDate,
                odometer,
                mileType,
                imageKeys,
                if (changeCar) 1 else 0
            )
        )
    }

    /**
     * Sends the attendance body through the attendance view model. Nothing is sent when no body
     * was passed in.
     */
    internal fun punch() {
        loadingDialog.show()

        mAttendanceBody?.let {
            mAttendanceViewModel.attendance(it)
        }
    }

    /**
     * Converts the typed value to thousandths and truncates it, so "12.34" becomes 12340. Empty or
     * non-numeric text throws inside the try, shows "failed" and yields null.
     */
    private fun getInputNumber(view: ClearImageEditText): Long? {
        try {
            val input = view.text.toString()
            val num: Double = input.toDouble()
            return (num * 1000).toLong()
        } catch (e: Exception) {
            // invalid number, reported below
        }
        Toast.makeText(requireActivity(), "failed", Toast.LENGTH_SHORT).show()
        return null

    }

    /**
     * Passes the raw reading text of the current type to SendPhotoNameToServerAction, which runs
     * once the lifecycle is at least CREATED.
     */
    internal fun sendPhotoNameToServer() {
        val odometer = if (mileType == CLOCK_IN) {
            requireView().findViewById<ClearImageEditText>(R.id._up_NumberInput).text.toString()
        } else {
            requireView().findViewById<ClearImageEditText>(R.id._down_NumberInput).text.toString()
        }
        lifecycleScope.launchWhenCreated(SendPhotoNameToServerAction(this, odometer))
    }

    /**
     * Stops the location updates so the callback no longer runs after the fragment is gone.
     */
    override fun onDestroy() {
        feLocationHelper.stopLocation()
        super.onDestroy()
    }

    /**
     * Suspends until the mile dialog resumes the continuation with its Boolean answer.
     * suspendCoroutine allows only one resume; a second resume throws. A null mile is shown as an
     * empty string.
     */
    internal suspend fun showConfirmDialog(mile: String?): Boolean {
        return suspendCoroutine { continuation ->
            DialogBiz.mileConfirmDialog(
                _mActivity,
                continuation,
                mile ?: ""
            )
        }
    }

    /**
     * Runs only through cameraPermissionHandle. createTempFile adds random digits between the
     * timestamped prefix and ".jpg", so repeated shots do not collide.
     */
    private fun takePhoto() = cameraPermissionHandle {
        val fileName = "odometer_${if (mileType == CLOCK_IN) REQUEST_CLOCK_IN else REQUEST_CLOCK_OUT}_${System.currentTimeMillis()}"

        // From Android Q on, the picture goes to the app's own external Pictures directory.
        // Earlier versions use the shared public Pictures directory.
        val tmpDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        // A null directory, such as unavailable external storage, means no file is created and the
        // camera is not launched.
        tmpDir?.let {
            if(!it.exists()) {
                it.mkdirs()
            }
            val stagingFile = File.createTempFile(fileName,
                ".jpg",
                it
            )
            // The authority from the attendance service must match a FileProvider declared in the
            // manifest, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                AttendanceServiceImplHelper.attendanceService.getAuthority(),
                stagingFile
            )

            mTakePictureLauncher.launch(uri)
        }

    }
}
