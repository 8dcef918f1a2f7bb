/*
 * Runs the login screen: if a saved user already exists it jumps straight to MainActivity,
 * otherwise it wires up the agreement link and the login button and starts a storage permission
 * check on every onStart. Login requests and the base-class requestDeviceInfo hook both go through
 * login2Server, which shows a loading dialog, awaits the server reply and dismisses the dialog in
 * finally. A reply with code 1 leads either to an upgrade prompt or to a clock check before the
 * user is saved and MainActivity opens. An error reply carrying CODE_NEW_VERSION also shows the
 * upgrade prompt; other errors show the server message as a toast.
 */
package com.velmebex.backyard.login

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.MainActivity
import com.velmebex.backyard.R
import com.velmebex.backyard.extension.toSelfSetting
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.CODE_NEW_VERSION
import com.velmebex.core.net.NetWorkService
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.changhost.ChangeBaseUrlFragment
import com.velmebex.express.core.AppConfigImp
import com.velmebex.express.core.BaseURL
import com.velmebex.express.login.LoginBiz
import com.velmebex.express.login.LoginService
import com.velmebex.express.login.data.LoginRequestBody
import com.velmebex.express.login.data.UserData
import com.velmebex.express.point.AnalysisUtil
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.watermark_lib.WatermarkDrawable
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.dialog.HintDialogView
import com.velmebex.widget.toast.byToastCenter
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.support.v4.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates checkWritePermissionWithPermissionCheck and the two-argument
 * onRequestPermissionsResult used below from the annotated methods in this class.
 */
@RuntimePermissions
class LoginFragment : RequestDeviceInfoFragment() {

    /**
     * The base class hook does nothing beyond starting a login with whatever is currently in the
     * input fields.
     */
    override fun requestDeviceInfo() {
        login2Server()
    }

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // A non-null stored user skips the form: the push_message extra from the hosting
        // activity's intent is passed on, and the early return keeps the views from being set up.
        UserDataServiceFileImpl.getInstance().getUserInfo()?.let {
            val mainIntent = Intent(_mActivity, MainActivity::class.java)
            mainIntent.putExtra("push_message", _mActivity.intent.extras?.getString("push_message"))
            startActivity(mainIntent)
            AnalysisUtil.sendRegistrationToServer()
            _mActivity.finish()
            return
        }
        // Clears the watermark bitmap before the login form is shown.
        WatermarkDrawable.setWaterBitmap(null)
        initViews()
        initViewListener()
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every onStart, the request or its follow-up dialog comes back each
        // time the fragment becomes visible while the permission is missing.
        checkWritePermissionWithPermissionCheck()
    }


    /**
     * Nothing more happens once access is granted; the permission check is the only reason this
     * method exists.
     */
    @NeedsPermission(value = [Manifest.permission.READ_EXTERNAL_STORAGE])
    fun checkWritePermission() {
    }

    @OnPermissionDenied(value = [Manifest.permission.READ_EXTERNAL_STORAGE])
    fun onStoragePermissionDenied() {
        // After a normal denial, confirming the dialog asks again, so the prompt repeats until the
        // user grants access or blocks further requests.
        openStorageRequireDialog()
    }

    // neverAsk: the system refuses a new request by itself, so confirm opens the app's settings
    private fun openStorageRequireDialog(neverAsk: Boolean = false) {
        val text = getString(R.string.startStoragePermissionHint)
        val title = resources.getString(R.string.warning)
        requireActivity().alert(text, title) {
            positiveButton(getString(R.string.confirm)) {
                // With neverAsk the app's settings screen opens, because another request would be
                // refused straight away; otherwise the permission request runs again.
                if (neverAsk) requireContext().toSelfSetting() else checkWritePermissionWithPermissionCheck()
            }
        }.show()
    }

    @OnNeverAskAgain(value = [Manifest.permission.READ_EXTERNAL_STORAGE])
    fun onStoragePermissionNeverAsk() {
        openStorageRequireDialog(true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated dispatcher; without this call none of the granted,
        // denied or never-ask handlers would run.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun initViews() {
        val tintString: String = getString(R.string.privacy_agreement)
        val baseString: String = getString(R.string.user_read_agreement)
        val privacyBtn: TextView = requireView().findViewById(R.id._privacy_agreement)
        val mSpanBaseString = SpannableString(baseString)
        // The span covers the first place where the privacy text appears inside the agreement
        // text, for example start 12 and end 26 for a 14-character link starting at index 12. If
        // the privacy text is absent, indexOf returns -1 and setSpan rejects the range.
        mSpanBaseString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<FlashWebActivity>(
                        FlashWebActivity.WEB_PARAM_URL to BaseURL.termUseAgreementUrl(),
                        FlashWebActivity.WEB_PARAM_TITLETEXT to
                                resources.getString(R.string.privacy_agreement))
            }
        }, baseString.indexOf(tintString), baseString.indexOf(tintString) + tintString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mSpanBaseString.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = requireContext().resources.getColor(R.color.color_1592ff)		// 设置文字颜色
                ds.isUnderlineText
            }
        }, baseString.indexOf(tintString), baseString.indexOf(tintString) + tintString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        privacyBtn.text = mSpanBaseString
        // Taps on a ClickableSpan are only delivered when the TextView uses LinkMovementMethod.
        requireView().findViewById<TextView>(R.id._privacy_agreement).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_login

    private fun initViewListener() {
        // Only in the Develop environment does tapping the logo open the screen for switching the
        // base URL.
        if (AppConfigImp().getEnvType() == BuildEnvType.Develop) {
            requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
                start(ChangeBaseUrlFragment())
            }
        }
        requireView().findViewById<Button>(R.id.login).setOnClickListener {
            // An empty user name or password is ignored with no message; only a missing agreement
            // tick shows a toast.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userName).text)) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userPass).text)) {
                return@setOnClickListener
            }
            if (!requireView().findViewById<CheckBox>(R.id._login_agreement_check).isChecked) {
                byToastCenter(R.string.please_check_agreement)
                return@setOnClickListener
            }
            login2Server()
        }
    }

    fun login2Server() {
        val dialog = LoadingDialog(_mActivity)
        // The loading dialog cannot be dismissed by touching outside it, and the finally block
        // closes it on every path.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // launchWhenCreated suspends the block while the lifecycle is below CREATED.
        lifecycleScope.launchWhenCreated {
            try {
                val call = NetWorkService.newInstance<LoginService>(fetchCallUrl()).login(LoginRequestBody(requireView().findViewById<EditText>(R.id.userName).text.toString(), requireView().findViewById<EditText>(R.id.userPass).text.toString()))
                // errorBodyType makes an error body parse as ResponseData<UserData?>, which is the
                // shape the catch block below expects.
                val userResponse = call.awaitFlashResponse(false, true,
                        errorBodyType = object : TypeToken<ResponseData<UserData?>>() {}.type)
                dialog.dismiss()
                // A null result ends the attempt silently; the loading dialog still closes in
                // finally.
                if (userResponse == null) {
                    return@launchWhenCreated
                }

                if (userResponse.code == 1) {
                    // The imageView lookup stops the success path when the fragment no longer has
                    // a view.
                    view?.findViewById<ImageView>(R.id.imageView)?.let {
                        // GlobalScope keeps this work going even after lifecycleScope is cancelled
                        // when the fragment is destroyed.
                        GlobalScope.launch {
                            ReleaseInvoker.runOnBackGround {
                                clearMessages()
                            }
                        }
                        // When the server sends version_info, the upgrade prompt replaces login,
                        // so the user is not saved.
                        if (userResponse.data.version_info != null) {
                            notifyVersionUpdate(userResponse.data)
                        } else {
                            loginSuccess(userResponse.data)
                        }
                    }
                }
                // This runs for every non-null reply, whatever its code, and may store a null
                // version_info.
                ExpressPreference.saveAnyObject("version_info", userResponse.data.version_info)
            } catch (ex: FlashErrorResponse) {
                // An error body that is not a ResponseData ends the attempt with no message.
                val userResponse = ex.errorResponse as? ResponseData<UserData> ?: return@launchWhenCreated
                val code = userResponse.code
                if (code == CODE_NEW_VERSION) {
                    // A CODE_NEW_VERSION reply without data returns without a prompt or a toast.
                    val newVersionInfo = userResponse.data ?: return@launchWhenCreated
                    notifyVersionUpdate(newVersionInfo)
                    return@launchWhenCreated
                }
                val errorMessage = ex.errorResponse.message
                Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show()
            } finally {
                dialog.dismiss()
            }
        }
    }

    /**
     * 跳转到系统设置时间界面
     */
    internal fun toStepTime() {
        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ExpressApplication.instance().startActivity(intent)
    }

    private fun notifyVersionUpdate(data: UserData) {
        // Returns when the fragment has no view, so no dialog is built for a detached screen.
        view?.findViewById<TextView>(R.id._privacy_agreement) ?: return
        (requireActivity().alert(data.version_info!!.release_note ?: "",
                resources.getString(R.string.new_version_found)) {
            // There is no negative button and outside touches do not close the dialog, so the only
            // action offered is opening download_url.
            positiveButton(resources.getString(R.string.upgrade_now)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.version_info?.download_url)))
            }
        }.show() as AlertDialog).setCanceledOnTouchOutside(false)
    }

    private fun loginSuccess(data: UserData) {
        // current_time is in seconds, so it is scaled to milliseconds first; a server time of 1000
        // s against a local 1 000 200 000 ms gives 200 000 ms, which is compared with
        // LoginBiz.MAXIMUM_DIFFERENCE.
        val nowInterval = Math.abs(data.current_time * 1000L - System.currentTimeMillis())
        if (nowInterval > LoginBiz.MAXIMUM_DIFFERENCE) { //后台时间 与本地手机时间 超过2分钟判断，提示到系统时间设置界面修改时间
            // Declared before the alert is built so the confirm handler can close the same dialog.
            var dialog: DialogInterface? = null
            dialog = ExpressApplication.instance().mTopActivity?.run {
                // When the top activity is finishing, no dialog appears, yet the method still
                // returns without logging in.
                if (this.isFinishing) null else this
            }?.alert {
                customView = HintDialogView(ExpressApplication.instance().mTopActivity!!)
                        .setViewText(getString(R.string.timeError), getString(R.string.knows))
                        .onConfirmClickListener {
                            dialog?.dismiss()
                            toStepTime()
                        }
                // Cancelling the dialog also opens the date settings, so both ways out lead to
                // correcting the clock.
                onCancelled { toStepTime() }
            }?.show()
            return
        }
        val userNameView = view?.findViewById<EditText>(R.id.userName)
        closeInputMethodPanel(userNameView)
        // Saving the user here is what makes onViewPrepared skip the form next time.
        UserDataServiceFileImpl.getInstance().saveUserInfo(data)

        // Unlike the saved-user path, no push_message extra is passed here.
        startActivity<MainActivity>()
        AnalysisUtil.sendRegistrationToServer()
        _mActivity.finish()
    }
}
