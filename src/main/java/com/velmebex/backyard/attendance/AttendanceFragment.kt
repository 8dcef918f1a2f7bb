/*
 * Shows the day's attendance record and lets the user clock in or out, but only after a chain of
 * server checks whose results come back as view model events handled in initObserver. Clock-in
 * goes through a remittance check. Clock-out goes through a clock-out check that can ask the user
 * to finish study, finish a task, read a message or settle a remittance before continuing.
 * mAttendance decides which buttons are enabled. mDialog and mLoadingDialog are tracked so that
 * onResume does not reload while either is showing. Every successful path ends in toAttendance,
 * which opens LocationActivity through startLocationFragment.
 */
package com.velmebex.backyard.attendance

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.attendance.loaction.DialogBiz
import com.velmebex.backyard.attendance.loaction.LocationActivity
import com.velmebex.backyard.attendance.loaction.RequestLocationFragment
import com.velmebex.backyard.attendance.loaction.requestLocationWithPermissionCheck
import com.velmebex.backyard.ui.TabButton
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.ServerMode
import com.velmebex.express.attendance.data.RemittanceHelperData
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.extend.requireGmsHms
import com.velmebex.express.msg.data.ClockOutCheckBean
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.msg.data.TrainingDetail
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.firebase.log.FirebaseLog
import com.velmebex.impl.AttendanceServiceImplHelper
import com.velmebex.garrador.net.DetectClient
import com.velmebex.garrador.view.DetectAction
import com.velmebex.location.helper.LocationCache
import com.velmebex.message.ui.DialogMessageActivity
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.startActivity

/**
 * Open so subclasses can override the showPdpa and setAttendanceData hooks; location permission
 * handling comes from the RequestLocationFragment base named in the Hilt annotation.
 */
@AndroidEntryPoint(RequestLocationFragment::class)
open class AttendanceFragment : Hilt_AttendanceFragment() {

    /**
     * Created lazily on first access from the given store and factory producers, so it must not be
     * touched before the fragment is attached.
     */
    internal val mViewModel: AttendanceViewModel by createViewModelLazy(
        AttendanceViewModel::class,
        AttendanceFragmentActivityStoreProducer(this),
        AttendanceFragmentActivityFactoryProducer(this)
    )

    /**
     * Record last passed to setAttendanceData; while it is null judgeButtonEnable disables both
     * buttons, since null never equals 1.
     */
    private var mAttendance: WorkAttendance? = null
    /**
     * Most recent alert; onResume skips its refresh while this is showing. The study and
     * unfinished-study dialogs are not stored here.
     */
    internal var mDialog: AlertDialog? = null
    /**
     * Created once by showLoading and reused; result observers dismiss it before acting.
     */
    internal var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutRes() = R.layout.fragment_attendance

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // Only in kit mode does the title bar show a back arrow, which finishes the host activity.
        if (AttendanceServiceImplHelper.attendanceService.isKit()){
            requireView().findViewById<TitleBar>(R.id.titleBar)
                .back
                .apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        _mActivity.finish()
                    }
                }
        }

        initListener()
        initObserver()
        // The requestLocation override below is empty, so statuses are loaded from whatever
        // LocationCache holds when refreshStatus runs.
        requestLocationWithPermissionCheck()
    }

    override fun requestLocation() {}

    private fun initListener() {
        requireView().findViewById<TabButton>(R.id._reissue).setOnClickListener {
            // Each web tab opens the app host URL with a hash route appended and logs its own
            // analytics event.
            startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to "${ApplicationHolder.appConfig().getAppHostUrl(false)}#/ReplenishmentCard")
            FirebaseLog.report(_mActivity.applicationContext, "clock_makeup", null)
        }
        requireView().findViewById<TabButton>(R.id._leave).setOnClickListener {
            startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to "${ApplicationHolder.appConfig().getAppHostUrl(false)}#/Leave")
            FirebaseLog.report(_mActivity.applicationContext, "leave", null)
        }

        requireView().findViewById<TabButton>(R.id._study).setOnClickListener {
            // Passes a relative path with isFull false, so jumpStudy prefixes it with the
            // country-specific training host.
            jumpStudy("/#/learning-plan", false)
        }

        requireView().findViewById<TabButton>(R.id._calendar).setOnClickListener {
            startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to "${ApplicationHolder.appConfig().getAppHostUrl(false)}#/Calendar")
            FirebaseLog.report(_mActivity.applicationContext, "attendance_record", null)
        }
    }

    private fun initObserver() {
        // Status events are handled by AttendanceStatusObserver with this fragment as its target.
        mViewModel.attendanceStatusResult.observe(viewLifecycleOwner, EventObserver(AttendanceStatusObserver(this)))
        mViewModel.remittanceResult.observe(
            viewLifecycleOwner,
            EventObserver { result ->
                mLoadingDialog?.dismiss()

                // Without remittanceRes there is nothing to confirm, so the buttons are restored
                // from the current record.
                if (result.remittanceRes != null) {
                    handleRemittanceResult(result)
                } else {
                    judgeButtonEnable()
                }
            }
        )
        mViewModel.clockOutCheckResult.observe(
            viewLifecycleOwner,
            EventObserver { result ->
                mLoadingDialog?.dismiss()
                // Code 1 means every check passed and clocking proceeds. Code -3 means one check
                // blocks, named by business_type. Any other code only restores the buttons.
                if (result.clockOutCheckBean != null) {
                    when (result.code) {
                        1 -> {
                            toAttendance(result)
                        }

                        -3 -> {
                            when (result.clockOutCheckBean?.business_type) {
                                "un_finished_study" -> {
                                    // If training_detail is null, no dialog is shown and the
                                    // button state is left unchanged.
                                    result.clockOutCheckBean?.training_detail?.let { unFinishedStudy(it) }
                                }
                                "un_finished_task" -> taskFinishCheck(result.clockOutCheckBean!!)
                                "un_read_message" -> {
                                    judgeButtonEnable()
                                    // Buttons are re-enabled first; the message screen then opens
                                    // only when the bean carries a message id.
                                    if (jumpMessageDetail(result.clockOutCheckBean!!, this)) return@EventObserver
                                }
                                "un_remittance" -> {
                                    // Clock-out remittance follows the same dialog rules as
                                    // handleRemittanceResult, using remittance_detail instead.
                                    remittanceCheck(result)
                                }
                                else -> judgeButtonEnable()
                            }
                        }
                        else -> judgeButtonEnable()

                    }
                } else {
                    judgeButtonEnable()
                }
            }
        )
    }


    override fun onResume() {
        super.onResume()
        // Both buttons are disabled before the reload so a stale record cannot be tapped while the
        // new status is fetched.
        requireView().findViewById<TextView>(R.id._clock_in).isEnabled = false
        requireView().findViewById<TextView>(R.id._clock_out).isEnabled = false
        // While an alert or the loading dialog is up, refreshing is skipped so the user's pending
        // choice is not overtaken; the buttons stay disabled until that dialog's action calls
        // judgeButtonEnable.
        mDialog?.let {
            if (it.isShowing) {
                return
            }
        }

        mLoadingDialog?.let {
            if (it.isShowing) {
                return
            }
        }

        refreshStatus()
    }

    internal fun networkFailedDialog() {
        // The dialog's retry action reloads the status.
        mDialog = DialogBiz.networkFailedDialog(_mActivity) {
            refreshStatus()
        }
    }

    /**
     * When dialog_status is 1 a dialog is shown and nothing else happens. With dialog_must_status
     * 1 its OK only restores the buttons. Otherwise its OK continues through
     * RemittanceContinueAction. With no dialog, clock-in proceeds at once, and clock-out first
     * checks message status.
     */
    private fun handleRemittanceResult(result: RemittanceHelperData) {
        result.remittanceRes?.apply {
            if (dialog_status == 1) {
                mDialog = if (dialog_must_status == 1) {
                    DialogBiz.positiveDialog(_mActivity, dialog_msg) {
                        judgeButtonEnable()
                    }
                } else {
                    DialogBiz.positiveDialog(_mActivity, dialog_msg) {
                        RemittanceContinueAction(this@AttendanceFragment, result).invoke()
                    }
                }

                return
            }
        }

        if (result.isCLockIn) {
            mLoadingDialog?.dismiss()
            toAttendance(result)
        } else {
            // getMessageLast is a suspend function, so it runs in the fragment's lifecycleScope.
            lifecycleScope.launchWhenCreated {
                getMessageLast(result)
            }
        }
    }

    /**
     * Returns true when there is no message id and nothing was opened, and false after starting
     * DialogMessageActivity.
     */
    private fun jumpMessageDetail(clockOutCheckBean: ClockOutCheckBean, attendanceFragment: AttendanceFragment): Boolean {
        if (TextUtils.isEmpty(clockOutCheckBean.message_detail?.msg_id)) {
            return true
        }

        attendanceFragment.startActivity<DialogMessageActivity>("message_id_key" to clockOutCheckBean.message_detail?.msg_id)
        return false
    }

    private fun unFinishedStudy(data: TrainingDetail) {
        DialogBiz.positiveDialog(_mActivity, data.message) {
            jumpStudy(data.url, true)
        }
    }

    // isFull: the path is already a complete URL and is opened as is
    private fun jumpStudy(path: String, isFull: Boolean) {
        val url = studyUrl()
        startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to if (!isFull) "${url}${path}" else path)
        FirebaseLog.report(_mActivity.applicationContext, "training_plan", null)
    }

    private fun studyUrl(): String {
        val dev = "http://dev-01-%s-training.example"
        val tra = "https://training-tra.%s.example"
        val release = "https://training.%s.example"
        // Lowercasing with Locale.ENGLISH keeps the country code stable regardless of the device
        // language.
        val currentCountry = AttendanceServiceImplHelper.attendanceService.currentCountry().lowercase(Locale.ENGLISH)
        return when (currentCountry) {
            "th" -> {
                when (ExpressApplication.serverMode) {
                    ServerMode.DEVELOP -> String.format(dev, currentCountry)
                    ServerMode.TRAINING -> String.format(tra, "com")
                    else -> String.format(release, "com")
                }
            }
            else -> {
                when (ExpressApplication.serverMode) {
                    ServerMode.DEVELOP -> String.format(dev, currentCountry)
                    ServerMode.TRAINING -> String.format(tra, currentCountry)
                    else -> String.format(release, currentCountry)
                }
            }
        }
    }

    /**
     * Requires task_detail to be non-null; a null value throws here.
     */
    private fun taskFinishCheck(data: ClockOutCheckBean) {
        mDialog = alert {
            message = data.task_detail!!.dialog_msg
            // Kit mode offers a choice between a button that returns RESULT_OK and closes the
            // host, and cancel; other modes show only a confirm button that restores the buttons.
            if (AttendanceServiceImplHelper.attendanceService.isKit()) {
                kitTaskDialog(this)
            } else {
                byTaskDialog(this)
            }
        }.show() as AlertDialog
    }

    private fun byTaskDialog(dialog: AlertBuilder<out DialogInterface>) {
        dialog.positiveButton(getString(R.string.confirm)) {
            judgeButtonEnable()
        }
    }

    private fun kitTaskDialog(dialog: AlertBuilder<out DialogInterface>) {
        // Closing with RESULT_OK hands the unfinished task back to the activity that launched this
        // screen.
        dialog.positiveButton(getString(R.string.deal_with_btn_dialog), onClicked = {
            _mActivity.setResult(Activity.RESULT_OK)
            _mActivity.finish()
        })

        dialog.negativeButton(getString(R.string.cancel)) {
            judgeButtonEnable()
        }
    }

    /**
     * If remittance_detail is null or dialog_status is not 1, no dialog is shown and the buttons
     * stay disabled.
     */
    private fun remittanceCheck(data: RemittanceHelperData) {
        data.clockOutCheckBean?.remittance_detail?.apply {
            if (dialog_status == 1) {
                mDialog = if (dialog_must_status == 1) {
                    DialogBiz.positiveDialog(_mActivity, dialog_msg) {
                        // Mandatory remittance goes through the required action, which also
                        // receives the remittance detail; the optional case goes through the skip
                        // action.
                        ClockOutRemittanceRequiredAction(this@apply, this@AttendanceFragment, data).invoke()
                    }
                } else {
                    DialogBiz.positiveDialog(_mActivity, dialog_msg) {
                        ClockOutRemittanceSkipAction(this@AttendanceFragment, data).invoke()
                    }
                }
            }
        }
    }

    /**
     * Used by other classes in this package; confirming the study dialog goes on to clocking.
     */
    internal fun showStudyDialog(data: RemittanceHelperData) {
        DialogBiz.showStudyDialog(_mActivity) {
            toAttendance(data)
        }
    }

    private fun refreshStatus() {
        showLoading()
        // Falls back to fixed coordinates when no location is cached; the status request also
        // carries the eight-hour flag and the device's unique id.
        val loc = LocationCache.instance(requireContext()).getLatestLocation()
        // Fallback coordinates when no cached location is available
        mViewModel.attendanceStatus(loc?.lat ?: 13.45, loc?.lng ?: 100.31, AttendanceServiceImplHelper.attendanceService.isMoreThan8Hours(), AttendanceServiceImplHelper.attendanceService.getUniqueId())
    }

    /**
     * The single loading dialog is dismissed and shown again, so repeated calls never stack
     * dialogs.
     */
    private fun showLoading() {
        mLoadingDialog?.dismiss()
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogBiz.loadingDialog(_mActivity)
        }
        mLoadingDialog?.show()
    }

    /**
     * Empty hook that setAttendanceData calls after wiring the buttons; subclasses may show a
     * consent screen from it.
     */
    open fun showPdpa(attendance: WorkAttendance) {

    }

    @SuppressLint("SetTextI18n")
    open fun setAttendanceData(attendance: WorkAttendance) {
        // Stores the record for judgeButtonEnable, fills date and times, rewires both buttons to
        // capture this record, picks a face detection setup and finally sets the enabled state.
        mAttendance = attendance
        requireView().findViewById<TextView>(R.id._date).text = attendance.attendance_date
        // A button is marked selected when its flag is not 1, the same condition under which
        // judgeButtonEnable disables it.
        requireView().findViewById<TextView>(R.id._clock_in).isSelected = attendance.click_in != 1
        requireView().findViewById<TextView>(R.id._clock_out).isSelected = attendance.click_after != 1
        // A zero timestamp hides the time row; other values are truncated to Long before
        // formatting.
        if (attendance.started_at != 0.0) {
            requireView().findViewById<TextView>(R.id._clock_in_time).apply {
                visibility = View.VISIBLE
                text = getString(R.string.time_clocked) + ":" + getHm(attendance.started_at.toLong())
            }
        } else {
            requireView().findViewById<TextView>(R.id._clock_in_time).visibility = View.GONE
        }

        if (attendance.end_at != 0.0) {
            requireView().findViewById<TextView>(R.id._clock_out_time).apply {
                visibility = View.VISIBLE
                text = getString(R.string.time_clocked) + ":" + getHm(attendance.end_at.toLong())
            }
        } else {
            requireView().findViewById<TextView>(R.id._clock_out_time).visibility = View.GONE

        }
        requireView().findViewById<TextView>(R.id._clock_in).setOnClickListener {
            // Disabling on tap keeps a second tap from sending another request until a result
            // handler re-enables the button.
            requireView().findViewById<TextView>(R.id._clock_in).isEnabled = false
            showLoading()
            // The true flag in RemittanceHelperData marks this as clock-in, which
            // handleRemittanceResult uses to skip the message check.
            mViewModel.remittance(RemittanceBody("2"), RemittanceHelperData(attendance, true))
        }

        requireView().findViewById<TextView>(R.id._clock_out).setOnClickListener {
            requireView().findViewById<TextView>(R.id._clock_out).isEnabled = false
            showLoading()
            // Clock-out carries false, so its later paths go through the clock-out check and the
            // message check.
            mViewModel.clockOutCheck(0, RemittanceHelperData(attendance, false))
        }

        showPdpa(attendance)

        // Records on the name list get a single blink with a detection count of 1; all others get
        // shake, nod and blink with a count of 2.
        if (attendance.is_name_list) {
            DetectClient.Builder()
                .setActionList(listOf(DetectAction.Blink))
                .setDetectNum(1)
                .build()
        } else {
            DetectClient.Builder()
                .setActionList(listOf(DetectAction.ShakeHead, DetectAction.Nod, DetectAction.Blink))
                .setDetectNum(2)
                .build()
        }

        judgeButtonEnable()
    }

    @SuppressLint("SetTextI18n")
    internal fun judgeButtonEnable() {
        // Each button is enabled only when its flag on the stored record equals exactly 1.
        requireView().findViewById<TextView>(R.id._clock_in).isEnabled = (mAttendance?.click_in == 1)
        requireView().findViewById<TextView>(R.id._clock_out).isEnabled = (mAttendance?.click_after == 1)
    }

    /**
     * A null input does nothing. If checkMessageStatus returns false clocking proceeds; if it
     * returns true only the buttons are restored.
     */
    internal suspend fun getMessageLast(data: RemittanceHelperData?) {
        if (data == null) {
            return
        }
        if (!AttendanceServiceImplHelper.attendanceService.checkMessageStatus(_mActivity)) {
            toAttendance(data)
        } else {
            judgeButtonEnable()
        }
    }

    /**
     * A null input is ignored. When more_staff_info_enabled is set, clocking is refused with a
     * dialog whose OK reloads the status.
     */
    internal fun toAttendance(data: RemittanceHelperData?) {
        if (data != null) {
            if (!data.attendance.more_staff_info_enabled) {
                if (data.isCLockIn) {
                    // Clock-in logs "clock_on" and clock-out logs "clock_off"; each branch passes
                    // the record's own clock-in flag.
                    startClock(data.attendance, "clock_on", data.isCLockIn)
                } else {
                    startClock(data.attendance, "clock_off", false)
                }
            } else {
                mDialog = DialogBiz.positiveDialog(_mActivity, getString(R.string.device_other_abandon)) {
                    refreshStatus()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun startClock(attendance: WorkAttendance, logEvent: String, isClockIn: Boolean) {
        FirebaseLog.report(_mActivity.applicationContext, logEvent, null)
        startLocationFragment(attendance, isClockIn)
        judgeButtonEnable()
    }

    private fun startLocationFragment(attendance: WorkAttendance, isClockIn: Boolean) {
        // The bundle carries the clock direction and the attendance record; the fragment class
        // name shown inside LocationActivity comes from whichever action calls this.
        val startTo = { fragmentName: String ->
            var bundle = Bundle()
            bundle.putBoolean("CLOCK_TYPE", isClockIn)
            bundle.putParcelable("WORKER_PARAMS", attendance)

            startActivity<LocationActivity>(
                    "fragment_class_name" to fragmentName,
                    "params" to bundle
            )
        }

        // Both location actions receive startTo, and requireGmsHms decides which of them runs.
        requireGmsHms(
            supportGmsBlock = OpenGmsLocationAction(startTo),
            supportHmsBlock = OpenHmsLocationAction(startTo)
        )
    }
}
