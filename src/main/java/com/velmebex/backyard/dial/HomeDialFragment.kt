/*
 * Runs the dial screen. The on-screen keyboard types into the number field, and each edit hides
 * the error text and records the typed number. The dial button asks the view model to resolve that
 * number into a real one. When the observed result brings a non-empty number, the fragment stores
 * it and places a call through the permission check; an empty number or a failure shows the error
 * text. If CALL_PHONE is granted the call starts at once; otherwise the system dialer opens with
 * the number filled in.
 */
package com.velmebex.backyard.dial

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.velmebex.backyard.R
import com.velmebex.backyard.dial.viewmodel.DialViewModel
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.dial.DialPhoneVirData
import com.velmebex.express.network.result.EventObserver
import com.velmebex.widget.input.DialKeyboardView
import com.velmebex.widget.input.MenueEditText
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint

/**
 * 拨号首页
 *
 */
@AndroidEntryPoint(ExpressFragment::class)
open class HomeDialFragment : Hilt_HomeDialFragment() {

    /**
     * 真实拨号
     */
    var realPhone: String? = null

    /**
     * 虚拟拨号
     *
     */
    private var virPhone: String? = null

    private val mViewModel: DialViewModel by viewModels()
    private var progressDialog: ProgressDialog? = null

    override fun getLayoutRes(): Int {
        return R.layout.scan_dial_fragment
    }

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        // Links the keyboard to the dialNumber field, so key presses change the field's text and
        // trigger the watcher below.
        this.view?.findViewById<DialKeyboardView>(R.id.dialKeyboardView)!!
            .setReceiverEditView(this.view?.findViewById<View>(R.id.dialNumber) as EditText)
        initListener()
        initViewModelObserve()
    }

    private fun initViewModelObserve() {
        mViewModel.realPhone.observe(viewLifecycleOwner, EventObserver {
            progressDialog?.dismiss()
            it.onSuccess { _, _, data ->
                if (!TextUtils.isEmpty(data.rnumber)) {
                    realPhone = data.rnumber
                    // The dispatcher extension calls callAndListenPhone at once if CALL_PHONE is
                    // already held, and otherwise requests it first.
                    callAndListenPhoneWithPermissionCheck()
                } else {
                    view?.findViewById<TextView>(R.id.dial_error_tips)!!.setVisibility(VISIBLE)
                }
            }
            it.onFail { _, error ->
                view?.findViewById<TextView>(R.id.dial_error_tips)!!.setVisibility(VISIBLE)
            }
        })
    }

    fun callAndListenPhone() {
        // ACTION_CALL places the call without a confirmation step and needs CALL_PHONE, so it is
        // reached only after the permission is granted.
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$realPhone")
        startActivity(intent)
        // The toast fills the hint string with the typed number first and the resolved number
        // second.
        val showText = String.format(_mActivity.getString(R.string.flash_dial_hint), virPhone, realPhone)
        Toast.makeText(requireActivity(), showText, Toast.LENGTH_LONG).show()
    }

    /**
     * Called after a denial; it falls back to the dialer, which needs no permission.
     */
    fun onCallPermissionDenied() {
        callPhone()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call resolves to the extension in the dispatcher file, which handles
        // the CALL_PHONE request code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still presses
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$realPhone")
        startActivity(intent)
        val showText = String.format(_mActivity.getString(R.string.flash_dial_hint), virPhone, realPhone)
        Toast.makeText(requireActivity(), showText, Toast.LENGTH_LONG).show()
    }

    private fun initListener() {
        view?.findViewById<TitleBar>(R.id.titleBar)!!.back.setOnClickListener { _mActivity.finish() }
        view?.findViewById<DialKeyboardView>(R.id.dialKeyboardView)!!.dialBtn.setOnClickListener {
            // Sends whatever virPhone holds, which is null if nothing has been typed yet.
            mViewModel.getRealPhoneNum(DialPhoneVirData(virPhone))
        }
        view?.findViewById<MenueEditText>(R.id.dialNumber)!!
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Any edit hides the error left by the previous lookup.
                    view?.findViewById<TextView>(R.id.dial_error_tips)!!.setVisibility(INVISIBLE)
                    onDialNumberChange(view?.findViewById<MenueEditText>(R.id.dialNumber)!!.text.toString())
                }

            })
    }

    /**
     * Open so subclasses can react to edits; an override that skips this assignment leaves the
     * dial button sending an old or null number.
     */
    open fun onDialNumberChange(number: String) {
        virPhone = number
    }
}
