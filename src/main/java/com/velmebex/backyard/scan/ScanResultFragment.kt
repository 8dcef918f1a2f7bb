/*
 * Shows the outcome of a scanned QR login token and lets the user confirm or cancel it. The token
 * comes from the "token" argument and is checked as soon as the view is ready. Three view-model
 * results then set the status text, the icon and the main button's label. That label acts as the
 * screen's state: it decides what the next tap does. Location updates run only while the fragment
 * is resumed, and the latest fix is sent with the login request.
 */
package com.velmebex.backyard.scan

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.velmebex.backyard.R
import com.velmebex.backyard.util.clickWithTrigger
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.scanlogin.data.model.NewScanLoginCheckBody
import com.velmebex.express.scanlogin.data.model.ScanLoginCheckBody
import com.velmebex.location.api.FELocationCallback
import com.velmebex.location.api.FELocationHelper
import com.velmebex.location.api.LocationErrorCode
import com.velmebex.widget.titlebar.TitleBar
import com.google.android.gms.location.LocationResult
import com.huawei.hms.location.LocationResult as HLocationResult
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ExpressFragment::class)
class ScanResultFragment : Hilt_ScanResultFragment() {
    /**
     * Latest location fix, null until a callback delivers one; it is read only when the login
     * button is tapped.
     */
    private var mLocation: Location? = null
    /**
     * Empty until onViewPrepared reads the "token" argument; every check, login and cancel request
     * sends this value.
     */
    private var tokenValue = ""
    private val mViewModel by viewModels<QrLoginViewModel>()
    private val feLocationHelper = FELocationHelper.newInstance(ExpressApplication.instance())
    /**
     * Each provider path passes a non-null last location to onLocationCallback. Null results and
     * locationError are ignored, so mLocation keeps whatever fix it already had.
     */
    private val feLocationCallback = object : FELocationCallback {
        override fun gmsLocationCallback(gmsLocationResult: LocationResult?) {
            gmsLocationResult?.lastLocation?.let {
                onLocationCallback(it)
            }
        }

        override fun hmsLocationCallback(hmsLocationResult: HLocationResult?) {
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

    /**
     * A fix is stored only while the host activity exists and is not finishing, so fixes that
     * arrive during shutdown are dropped.
     */
    private fun onLocationCallback(location: Location) {
        if (_mActivity != null && !_mActivity.isFinishing) {
            mLocation = location
        }
    }

    override fun getLayoutRes() = R.layout.fragment_scan_result_layout

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            tokenValue = it.getString("token", "") ?: ""
        }
        requireView().findViewById<TitleBar>(R.id._title_scan_result).back.visibility = View.VISIBLE
        requireView().findViewById<TitleBar>(R.id._title_scan_result).back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_scan_close, 0, 0, 0)
        // The back arrow, shown with the close icon, cancels the login on the server rather than
        // only navigating. The activity finishes when the cancel result arrives.
        requireView().findViewById<TitleBar>(R.id._title_scan_result).back.clickWithTrigger {
            mViewModel.cancelQlLogin(ScanLoginCheckBody(qrtoken = tokenValue))
        }

        // The button's current label decides which action it performs
        requireView().findViewById<TextView>(R.id._tv_scan_login).clickWithTrigger {
            // Example: after a network error the label is scan_login_reload, so a tap repeats the
            // check. After a successful check the label is scan_login, so a tap sends the login.
            val canEdit = requireView().findViewById<TextView>(R.id._tv_scan_login).text.toString()
            if (canEdit == resources.getString(R.string.scan_login)) {
                // With no fix yet, both coordinates fall back to 0.0.
                mViewModel.qlLogin(NewScanLoginCheckBody(tokenValue, mLocation?.latitude
                    ?: 0.0, mLocation?.longitude ?: 0.0))
            } else if (canEdit == resources.getString(R.string.scan_login_reload)) {
                mViewModel.checkQlLogin(ScanLoginCheckBody(qrtoken = tokenValue))
            } else if (canEdit == resources.getString(R.string.scan_login_close)) {
                // Only the close path reports RESULT_OK; the again_scan path finishes without
                // setting a result.
                _mActivity.setResult(Activity.RESULT_OK)
                _mActivity.finish()
            } else if (canEdit == resources.getString(R.string.again_scan)) {
                _mActivity.finish()
            }
        }
        requireView().findViewById<TextView>(R.id._tv_cancel_login).clickWithTrigger {
            mViewModel.cancelQlLogin(ScanLoginCheckBody(qrtoken = tokenValue))
        }
        // The first check is sent before observer() registers. A LiveData observer receives the
        // latest value once it becomes active, so a result that is already set is still delivered.
        mViewModel.checkQlLogin(ScanLoginCheckBody(qrtoken = tokenValue))
        observer()
    }

    override fun onResume() {
        super.onResume()
        // Updates are requested on every resume with a 5000 argument and stopped in onPause, so
        // tracking never outlives the visible screen.
        feLocationHelper.startLocation(feLocationCallback, 5000)
    }

    private fun observer() {
        mViewModel.qlLoginResult.observe(viewLifecycleOwner, EventObserver {
            it.apply {
                onSuccess { _, _, _ ->
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.scan_login_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    _mActivity.setResult(Activity.RESULT_OK)
                    _mActivity.finish()
                }
                // Example: for code 100253 the status shows msg, the button becomes again_scan and
                // the fail icon appears. Codes 100505 and 100508 give again_scan with the timeout
                // icon. Code 100350 and any unlisted code give scan_login_close with the timeout
                // icon.
                onFail { code, msg ->
                    requireView().findViewById<TextView>(R.id._tv_login_status).text = msg
                    when (code) {
                        100253 -> {
                            requireView().findViewById<TextView>(R.id._tv_scan_login).text = resources.getString(R.string.again_scan)
                            setView(3)
                        }
                        100350 -> {
                            requireView().findViewById<TextView>(R.id._tv_scan_login).text = resources.getString(R.string.scan_login_close)
                            setView(2)
                        }
                        100505, 100508 -> {
                            requireView().findViewById<TextView>(R.id._tv_scan_login).text = resources.getString(R.string.again_scan)
                            setView(1)
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id._tv_scan_login).text = resources.getString(R.string.scan_login_close)
                            setView(2)
                        }
                    }
                }
                // The button switches to reload, so the next tap re-runs the check instead of the
                // login.
                onError {
                    requireView().findViewById<TextView>(R.id._tv_login_status).text = resources.getString(R.string.scan_login_net_error)
                    requireView().findViewById<TextView>(R.id._tv_scan_login).text = resources.getString(R.string.scan_login_reload)
                    setView(4)
                }
            }
        })
        mViewModel.checkQlLoginResult.observe(viewLifecycleOwner, EventObserver {
            it.apply {
                // A successful check turns the button into the login action and shows the cancel
                // button. Equipment types 5 and 6 choose a specific confirmation text; any other
                // type leaves the status text unchanged.
                onSuccess { _, _, result ->
                    requireView().findViewById<ImageView>(R.id._iv_login_status).setBackgroundResource(R.drawable.icon_scan_login_pc)
                    requireView().findViewById<TextView>(R.id._tv_scan_login).text = resources.getString(R.string.scan_login)
                    requireView().findViewById<TextView>(R.id._tv_cancel_login).visibility = View.VISIBLE
                    when (result.qr_equipment_type) {
                        5 -> requireView().findViewById<TextView>(R.id._tv_login_status).text = resources.getString(R.string.ms_login_sure)
                        6 -> requireView().findViewById<TextView>(R.id._tv_login_status).text = resources.getString(R.string.bi_login_sure)
                        else -> {}
                    }
                }
                // Check failures and errors are handed to listener objects that receive this
                // fragment, so the UI changes for those cases are made outside this method.
                onFail(QrCheckFailListener(this@ScanResultFragment))
                onError { error ->
                    QrCheckErrorListener(this@ScanResultFragment).invoke(error)
                }
            }
        })
        // Any cancel outcome finishes the activity, whether or not the cancel succeeded, and sets
        // no result.
        mViewModel.cancelQlLoginResult.observe(viewLifecycleOwner, EventObserver {
            _mActivity.finish()
        })
    }

    /**
     * Hides the cancel button for every status, then picks the icon. Statuses 1 and 2 share the
     * timeout icon, and any value outside 1 to 4 only hides the button.
     */
    fun setView(status: Int) {
        requireView().findViewById<TextView>(R.id._tv_cancel_login).visibility = View.GONE
        when (status) {
            1 -> {
                requireView().findViewById<ImageView>(R.id._iv_login_status).setBackgroundResource(R.drawable.icon_scan_login_time_out)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id._iv_login_status).setBackgroundResource(R.drawable.icon_scan_login_time_out)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id._iv_login_status).setBackgroundResource(R.drawable.icon_scan_login_fail)
            }
            4 -> {
                requireView().findViewById<ImageView>(R.id._iv_login_status).setBackgroundResource(R.drawable.icon_scan_net_error)
            }
        }
    }

    override fun onPause() {
        // Updates are stopped before super.onPause so that no callbacks keep running after the
        // pause.
        feLocationHelper.stopLocation()
        super.onPause()
    }
}
