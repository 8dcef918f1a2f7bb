/*
 * Drives a face-verified clock-in or clock-out screen: the preview runs liveness checks, the
 * captured frame is saved as a local JPEG, the user confirms it, and it is uploaded and sent for
 * image verification through the activity-scoped view model. Observers registered in initListener
 * send verification and attendance results back into imageVerifyOnSuccess, imageVerifyOnFailed and
 * clockSuccess. After verification succeeds, some punches are submitted at once, while business
 * trips, going out and field punches made outside show a map dialog whose confirm button submits.
 * create builds the AttendanceBody and may first divert to a vehicle check page, which resumes in
 * onFragmentResult, or to an odometer report screen.
 */
package com.velmebex.backyard.attendance

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.attendance.dialog.BaseLocationDialog
import com.velmebex.backyard.attendance.dialog.LocationGmsDialog
import com.velmebex.backyard.attendance.dialog.LocationHmsDialog
import com.velmebex.backyard.attendance.loaction.DialogBiz
import com.velmebex.backyard.attendance.work.Constant
import com.velmebex.backyard.attendance.work.ImageUtils
import com.velmebex.backyard.mileage.OdometerReportFragment
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.image.AsyncUploadImage
import com.velmebex.core.image.LocalFileData
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.express.attendance.data.ComposeAttendanceHelperData
import com.velmebex.express.attendance.data.ImageVerifyBody
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.attendance.data.LocDialogHelperData
import com.velmebex.express.attendance.data.ReportActionData
import com.velmebex.express.extend.requireGmsHms
import com.velmebex.express.network.result.EventObserver
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.garrador.audio.PlaySound
import com.velmebex.garrador.view.DetectAction
import com.velmebex.garrador.view.FaceVerifyView
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import org.jetbrains.anko.internals.AnkoInternals
import com.velmebex.backyard.attendance.R

@AndroidEntryPoint(RequestCameraFragment::class)
open class DistinguishFragment : Hilt_DistinguishFragment() {

    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * its result streams.
     */
    internal val mViewModel by activityViewModels<AttendanceViewModel>()
    /**
     * Read throughout to choose category, status and location; isCLockIn true gives category 1,
     * and anything else, null included, gives 2.
     */
    var mComData: ComposeAttendanceHelperData? = null
    /**
     * Object key returned by the upload; sent twice in ImageVerifyBody, then reused by create and
     * by the outside-range dialog.
     */
    private var mUploadImageKey: String? = null
    /** 图片上传耗时 */
    internal var mUploadTime: Long? = null
    /**
     * Stamped with wall-clock millis just before the verify request is sent.
     */
    internal var mImageVerifyTime: Long? = null
    /**
     * Set by saveImage; the file it names is deleted on retake and in onDestroy.
     */
    internal var imagePath: String? = null
    /**
     * Assigned in onViewCreated, so statistic callbacks and a successful upload must come after
     * that point.
     */
    internal lateinit var mReportActionData: ReportActionData

    override fun getLayoutRes() = R.layout.fragment_distinguish

    /**
     * Only wires the clock button; verification does not start until that button is tapped.
     */
    override fun requestCamera() {
        start()
    }

    /**
     * Without a saved image there is nothing to confirm, so the call is ignored.
     */
    internal open fun detectDone() {
        if (imagePath.isNullOrEmpty()) return
        confirmSaveImage()
    }

    private fun confirmSaveImage() {
        // Three callbacks are passed: the first shows the captured file in the dialog, the second
        // retakes, the third uploads.
        DialogBiz.confirmSaveImageDialog(_mActivity, {
            val uri = Uri.Builder().scheme("file").path(imagePath).build()
            // Names are unique only to the second, so two captures in the same second share one
            // URI; evicting it keeps Fresco from showing the older cached picture.
            Fresco.getImagePipeline().evictFromCache(uri)
            it.findViewById<SimpleDraweeView>(R.id.image).setImageURI(uri)
        }, {
            requireView().findViewById<FaceVerifyView>(R.id._firePreview).onResume()
            // Re-runs the click handler set in start, which hides the tips and restarts
            // verification.
            requireView().findViewById<Button>(R.id._clock_out).performClick()
            val file = File(imagePath!!)
            if (file.exists()) {
                file.delete()
            }
        }, {
            uploadImageAndImageVerify()
        })
    }

    /**
     * Uploads the saved file, records upload duration, then asks the view model to verify the
     * uploaded key; the result arrives through ImageVerifyObserver.
     */
    protected fun uploadImageAndImageVerify() {
        if (imagePath.isNullOrEmpty()) return
        showLoading()
        mUploadTime = System.currentTimeMillis()
        // launchWhenCreated suspends the block while the lifecycle is below CREATED and cancels it
        // when the scope is destroyed.
        lifecycleScope.launchWhenCreated {
            val localFileData = LocalFileData(imagePath!!, imagePath!!.substringAfterLast("/"))
            val (success, data) = AsyncUploadImage.asyncSingleUpload(
                _mActivity, lifecycleScope, localFileData, fetchCallUrl(true, "php"), "attendance/format_url_fle"
            )
            if (success) {
                mUploadTime?.let {
                    // Elapsed upload time in millis, e.g. started at 1000 and finished at 3500
                    // gives 2500.
                    mReportActionData.upload = System.currentTimeMillis() - it
                }
                mImageVerifyTime = System.currentTimeMillis()
                mUploadImageKey = data!!.object_key
                // 1 for clock-in, 2 for every other case, matching the category used later in
                // create.
                val create_type = if (mComData?.isCLockIn == true) 1 else 2
                mViewModel.imageVerify(
                    ImageVerifyBody(
                        mUploadImageKey,
                        mUploadImageKey,
                        create_type,
                        mComData?.attendance?.attendance_date
                    )
                )
            } else {
                // On upload failure the loading state is cleared, a network toast is shown and the
                // screen is popped.
                dismissLoading()
                Toast.makeText(requireActivity(), R.string.network_is_unreachable, Toast.LENGTH_LONG)
                    .show()
                pop()
            }
        }
    }

    /**
     * Routes the system back key through the title bar button, so both follow the same
     * finish-or-pop logic; returning true consumes the event.
     */
    override fun onBackPressedSupport(): Boolean {
        requireView().findViewById<TitleBar>(R.id._title).back.performClick()
        return true
    }

    /**
     * Path is the root directory plus generateFileName; a capture at 5000 ms becomes source_5.jpg
     * under that root.
     */
    internal fun saveImage(bitmap: Bitmap) {
        val sb = StringBuffer()
        sb.append(Constant.DIR_ROOT).append(generateFileName())
        imagePath = sb.toString()
        ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG)
    }

    /**
     * Open so subclasses can supply their own name; the default uses whole seconds.
     */
    protected open fun generateFileName(): String {
        return "source_" + System.currentTimeMillis() / 1000 + ".jpg"
    }

    override fun onViewPrepared(root: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id._title).back.setOnClickListener {
            // With no previous fragment in the stack the whole activity is finished instead of
            // popped.
            if (preFragment == null) {
                _mActivity.finish()
            } else {
                pop()
            }
        }
        // Observers are attached before the camera is requested, so results from the shared view
        // model are not missed.
        initListener()
        requestCameraWithPermissionCheck()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moving the phone during verification leaves the screen.
        requireView().findViewById<FaceVerifyView>(R.id._firePreview)
            .addOnPhoneMoveListener { pop() }
        requireView().findViewById<FaceVerifyView>(R.id._firePreview)
            .setOnVerifyComplete(VerifyCompleteListener(this))
        requireView().findViewById<FaceVerifyView>(R.id._firePreview).init(_mActivity)
        // Per-session statistics record: device model, start time in seconds and user id; liveness
        // values and upload time are filled in later.
        mReportActionData = ReportActionData(
            dev = Build.MODEL,
            tim = System.currentTimeMillis() / 1000,
            id = AttendanceServiceImplHelper.attendanceService.getUserId()
        )

        requireView().findViewById<FaceVerifyView>(R.id._firePreview)
            .setOnVerifyStatistic(object : FaceVerifyView.OnVerifyStatistic {
                // Maps each liveness action to its own field; a null action or any other action is
                // ignored.
                override fun statistic(action: DetectAction?, value: Long?) {
                    action?.let {
                        when (action) {
                            DetectAction.Gaze -> mReportActionData.sta = value
                            DetectAction.Blink -> mReportActionData.blk = value
                            DetectAction.Nod -> mReportActionData.nod = value
                            DetectAction.ShakeHead -> mReportActionData.shk = value
                            else -> {}
                        }
                    }
                }

                override fun report() {
                }

            })

    }

    /**
     * Checks are ordered, so the first match wins: go_out gives 4 even if on business, business
     * gives 3, a field punch gives 2 when outside and 1 inside, and all else gives 1.
     */
    private fun attendanceCreateStatus(): Int {
        return when {
            mComData?.attendance?.is_go_out == true -> 4
            mComData?.attendance?.is_on_business == true -> 3
            mComData?.attendance?.field_punch == true -> {
                if (mComData?.isCurrentOutside == true) {
                    2
                } else {
                    1
                }
            }
            else -> 1
        }
    }

    private fun initListener() {
        mViewModel.run {
            // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed and
            // restarts with the next view.
            imageVerifyResult.observe(viewLifecycleOwner, EventObserver(ImageVerifyObserver(this@DistinguishFragment)))
            attendanceResult.observe(viewLifecycleOwner, EventObserver(AttendanceCreateObserver(this@DistinguishFragment)))
            malformedResult.observe(viewLifecycleOwner, EventObserver(MalformedObserver(this@DistinguishFragment)))
        }
    }

    /**
     * The success dialog suspends until answered; only a true result finishes the activity.
     */
    internal fun clockSuccess(lackData: LackAttendanceData?) {
        lifecycleScope.launchWhenCreated {
            val result = DialogBiz.clockSuccessDialog(this@DistinguishFragment, _mActivity, lackData)
            if (result) {
                _mActivity.finish()
            }
        }
    }

    internal fun imageVerifyOnSuccess() {
        PlaySound.play(_mActivity, R.raw.verify_success, SuccessSoundEndAction)

        // Direct submission unless on business, going out, or a field punch made outside; for
        // example a field punch inside range goes straight to create with status 1.
        if (mComData?.attendance?.is_go_out != true &&
            mComData?.attendance?.is_on_business != true &&
            !(mComData?.attendance?.field_punch == true && mComData?.isCurrentOutside == true)
        ) {
            val createType = if (mComData?.isCLockIn == true) 1 else 2
            create(
                attendanceCategory = createType,
                attendanceState = attendanceCreateStatus(),
                attendanceDate = mComData?.attendance?.attendance_date!!,
                latitude = mComData?.deviceLocation?.latitude ?: 0.0,
                longitude = mComData?.deviceLocation?.longitude ?: 0.0,
                object_key = mUploadImageKey ?: ""
            )
        } else {
            // The outside dialog waits for the user, so loading is cleared first; with no upload
            // key no dialog is shown.
            dismissLoading()
            mUploadImageKey?.let {
                outSideDialog(it)
            }
        }
    }

    internal fun imageVerifyOnFailed(code: Int, msg: String) {
        PlaySound.play(_mActivity, R.raw.verify_fail, FailSoundEndAction)
        // Code 100323 pops the screen from the dialog, 100666 offers VerifyRetryAction, and any
        // other code only toasts and leaves the screen as it is.
        when (code) {
            100323 -> {
                DialogBiz.imageVerifyFailDialog(_mActivity, msg, {
                    pop()
                })
            }
            100666 -> {
                DialogBiz.imageVerifyFailDialog(
                    _mActivity,
                    msg,
                    VerifyRetryAction(this)
                )
            }
            else -> {
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun start() {
        // Hides the tips and the button so they cannot be tapped again while the preview verifies.
        requireView().findViewById<Button>(R.id._clock_out).setOnClickListener {
            requireView().findViewById<TextView>(R.id._tips).text =
                getString(R.string.please_attention)
            requireView().findViewById<TextView>(R.id._tips).isInvisible = true
            requireView().findViewById<Button>(R.id._clock_out).isGone = true
            requireView().findViewById<FaceVerifyView>(R.id._firePreview).startVerify()
        }
    }

    override fun onResume() {
        // Preview lifecycle is forwarded so the camera follows the fragment's resume and pause.
        requireView().findViewById<FaceVerifyView>(R.id._firePreview).onResume()
        super.onResume()
    }

    override fun onPause() {
        requireView().findViewById<FaceVerifyView>(R.id._firePreview).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The view may already be gone here, hence the safe call; the captured file is removed so
        // no image is left behind.
        view?.findViewById<FaceVerifyView>(R.id._firePreview)?.onDestroy()
        imagePath?.let {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
        super.onDestroy()
    }


    /**
     * 管区外弹窗
     */
    private fun outSideDialog(object_key: String) {
        // Missing location falls back to 0.0, the same default used for direct submission.
        val lat = mComData?.deviceLocation?.latitude ?: 0.0
        val lng = mComData?.deviceLocation?.longitude ?: 0.0

        val title: String
        val tips: String
        val isShowMark: Boolean

        // Business is tested before going out here, while attendanceCreateStatus tests going out
        // first; only the field-punch case shows the reason mark.
        when {
            mComData?.attendance?.is_on_business == true -> {
                tips = getString(R.string.attendance_of_your_business)
                title = getString(R.string.business_trip_registration)
                isShowMark = false
            }
            mComData?.attendance?.is_go_out == true -> {
                tips = getString(R.string.the_punch_in_information)
                title = getString(R.string.out_of_range_punch_in)
                isShowMark = false
            }
            else -> {
                tips = getString(R.string.outside_punch_tips)
                title = getString(R.string.outside_punch)
                isShowMark = true
            }
        }
        // Cancelling the dialog ends the activity without submitting.
        val cancelClick = View.OnClickListener {
            _mActivity.finish()
        }
        // requireGmsHms picks the Gms or Hms dialog; both receive identical data and a confirm
        // listener bound to that dialog.
        requireGmsHms(supportGmsBlock = {
            val dialog = LocationGmsDialog().apply {
                mDialogData = LocDialogHelperData(
                    lat, lng, tips, title, isShowMark, cancelClick,
                    outsideConfirmListener(lat, lng, object_key, this)
                )
            }
            dialog.show(childFragmentManager, "dialog_fragment")
        }, supportHmsBlock = {
            val dialog = LocationHmsDialog().apply {
                mDialogData = LocDialogHelperData(
                    lat, lng, tips, title, isShowMark, cancelClick,
                    outsideConfirmListener(lat, lng, object_key, this)
                )
            }
            dialog.show(childFragmentManager, "dialog_fragment")
        })
    }

    /**
     * Builds the confirm action; the dialog is passed in so its reason text can be read and so
     * create can dismiss it if a check diverts.
     */
    private fun outsideConfirmListener(
        lat: Double,
        lng: Double,
        object_key: String,
        dialog: BaseLocationDialog
    ): View.OnClickListener {
        return View.OnClickListener {

            val attendance = mComData?.attendance

            // Business and go-out punches submit at once with no remark.
            if (attendance?.is_on_business == true || attendance?.is_go_out == true) {
                create(
                    attendanceCategory = if (mComData?.isCLockIn == true) 1 else 2,
                    attendanceState = attendanceCreateStatus(),
                    attendanceDate = mComData?.attendance?.attendance_date!!,
                    latitude = lat,
                    longitude = lng,
                    object_key = object_key,
                    outSideDialog = dialog
                )
                dialog.dismiss()
            } else if (attendance?.field_punch == true) {
                // A field punch needs a reason; with empty text the tap does nothing and the
                // dialog stays open.
                if (!TextUtils.isEmpty(dialog.getReasonText())) {
                    create(
                        attendanceCategory = if (mComData?.isCLockIn == true) 1 else 2,
                        attendanceState = attendanceCreateStatus(),
                        attendanceDate = mComData?.attendance?.attendance_date!!,
                        latitude = lat,
                        longitude = lng,
                        remark = dialog.getReasonText()?.toString(),
                        object_key = object_key,
                        outSideDialog = dialog
                    )
                    dialog.dismiss()
                }
            } else {
                // Remaining cases submit with whatever reason text exists, which may be null.
                create(
                    attendanceCategory = if (mComData?.isCLockIn == true) 1 else 2,
                    attendanceState = attendanceCreateStatus(),
                    attendanceDate = mComData?.attendance?.attendance_date!!,
                    latitude = lat,
                    longitude = lng,
                    remark = dialog.getReasonText()?.toString(),
                    object_key = object_key,
                    outSideDialog = dialog
                )
                dialog.dismiss()
            }
        }
    }

    /**
     * Kept so onFragmentResult can resend it after the vehicle check and so checkMileage can pass
     * it to the odometer screen.
     */
    private var mTempAttendanceBody : AttendanceBody? = null

    private fun create(
        attendanceCategory: Int,
        attendanceState: Int,
        attendanceDate: String,
        latitude: Double,
        longitude: Double,
        remark: String? = null,
        object_key: String,
        outSideDialog: DialogFragment? = null,
    ) {
        // click_at is epoch seconds as a string; the eight-hours flag is sent only when isKit is
        // true, otherwise null.
        mTempAttendanceBody = AttendanceBody(
            attendanceCategory,
            attendanceState,
            attendanceDate,
            click_at = (System.currentTimeMillis() / 1000).toString(),
            latitude,
            longitude,
            remark,
            if (AttendanceServiceImplHelper.attendanceService.isKit()) AttendanceServiceImplHelper.attendanceService.isMoreThan8Hours() else null,
            object_key
        )

        // The vehicle check runs first and short-circuits; mileage is then checked in
        // onFragmentResult once the vehicle check returns OK.
        if (checkVehicle(attendanceCategory, attendanceDate) || checkMileage()) {
            dismissLoading()
            outSideDialog?.dismiss()
            return
        }
        mViewModel.attendance(mTempAttendanceBody!!)
    }

    /**
     * Receives attendanceCategory from create under the name attendanceState and sends it as
     * clockType.
     */
    private fun checkVehicle(attendanceState: Int, attendanceDate: String): Boolean {
        if (mComData?.attendance?.fleet_driver_enabled == true) {
            // For category 1 and date D the page opens at
            // #/condition?clockType=1&attendanceDate=D.
            val url = fetchCallUrl(false, "vehicle_check") + "#/condition?clockType=${attendanceState}&attendanceDate=${attendanceDate}"
            startForResult(
                CarCheckWebFragment().apply {
                    this.url = url
                    this.withTitleBack = false
                },
                REQ_VEHICLE_CHECK
            )
            return true
        }
        return false
    }

    /**
     * Hands the pending body and attendance to the odometer screen in a new activity and finishes
     * this one, so submission no longer happens here.
     */
    private fun checkMileage(): Boolean {
        val att = mComData?.attendance
        if (att?.mileage_record_enabled == true) {
            val bundle = Bundle().apply {
                putSerializable("attendance_body", mTempAttendanceBody)
                putParcelable("attendance", att)
            }
            val params = arrayOf(
                "fragment_class_name" to OdometerReportFragment::class.java.canonicalName,
                "params" to bundle
            )
            AnkoInternals.internalStartActivity(requireActivity(), BackYardShellActivity::class.java, params)
            _mActivity.finish()
            return true
        }
        return false
    }

    /**
     * Only an OK result for the vehicle request resends; any other result leaves the pending body
     * unsent.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == REQ_VEHICLE_CHECK && resultCode == Activity.RESULT_OK) {
            if (checkMileage()) return
            mTempAttendanceBody?.let {
                showLoading()
                mViewModel.attendance(it)
            }
        }
        super.onFragmentResult(requestCode, resultCode, data)
    }

    /**
     * 签到成功标记
     */
    internal fun clockInSuccess() {
        // Only clock-in sets the flag; clock-out leaves the stored value unchanged.
        if (mComData?.isCLockIn == true) {
            val sharedPreferences = ApplicationHolder.applicationContext().getSharedPreferences(
                FILE_NOT_AUDIT, Context.MODE_PRIVATE
            )
            sharedPreferences.edit()
                .putBoolean(KEY_ON_DUTY_PUNCH_SUCCESS, true)
                .apply()
        }

    }

    companion object {
        private const val TAG = "Distinguish"
        const val FILE_NOT_AUDIT = "not_audit"
        const val KEY_ON_DUTY_PUNCH_SUCCESS = "key_on_duty_punch_success"

        /**
         * Request code for the vehicle check page, matched in onFragmentResult.
         */
        const val REQ_VEHICLE_CHECK = 0X112
    }

}
