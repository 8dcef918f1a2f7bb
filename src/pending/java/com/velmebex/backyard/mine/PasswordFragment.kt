package com.velmebex.backyard.mine

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.R
import com.velmebex.backyard.attendance.widget.Keyboard
import com.velmebex.backyard.attendance.widget.PayEditText
import com.velmebex.backyard.ui.LoadingDialog
import com.velmebex.base.ui.BaseFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.attendance.AttendanceService
import com.velmebex.express.attendance.data.VilidPasswordBody
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.titlebar.TitleBar
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_password.*
import org.jetbrains.anko.internals.AnkoInternals
import retrofit2.Retrofit

class PasswordFragment : BaseFragment() {
    companion object {
        fun newInstance(): PasswordFragment = PasswordFragment()
    }

    var loadingDialog: LoadingDialog? = null
    private val keyboardKeys =
        arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "Enter")

    override fun getLayoutRes() = R.layout.fragment_password

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        keyboard.setKeyboardKeys(keyboardKeys)
        keyboard.setOnClickKeyboardListener(object : Keyboard.OnClickKeyboardListener {
            override fun onKeyClick(keyIndex: Int, key: String) {
                // index 9 is the "<<" delete key, index 11 is "Enter"
                when {
                    (keyIndex < 11 && keyIndex != 9) -> payedittext.add(key)
                    keyIndex == 9 -> payedittext.remove()
                    keyIndex == 11 -> {
                        verifyPassword(payedittext.text)
                    }
                }
            }
        })
        payedittext.setOnInputFinishedListener(object : PayEditText.OnInputFinishedListener {
            override fun onInputFinished(password: String) {
                verifyPassword(password)
            }
        })
        titleBar.back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                _mActivity.finish()
            }
        })
    }

    private fun verifyPassword(password: String) {
        if (this.loadingDialog == null) {
            loadingDialog = LoadingDialog(_mActivity).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        } else if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
        lifecycleScope.launchWhenCreated {
            try {
                Retrofit.Builder()
                    .client(OKHttpWrapper.getClientInstance())
                    .addConverterFactory(retrofit2.t.a.a_2.create())
                    .baseUrl(fetchCallUrl())
                    .build()
                    .create(AttendanceService::class.java)
                    .validPassword(VilidPasswordBody(password))
                    .awaitFlashResponse(showErrorToast = false, returnFailure = true)?.let {
                        if (it.code == 1 && !isDetached && payedittext != null) {
                            AnkoInternals.internalStartActivity(
                                requireActivity(),
                                FlashWebActivity::class.java,
                                *arrayOf(
                                    FlashWebActivity.WEB_PARAM_URL to ExpressApplication.instance().mConfig.getAppHostUrl(
                                        false
                                    ) + "#/electronic-contract"
                                )
                            )
                            _mActivity.finish()
                        } else if (payedittext != null) {
                            Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
            } catch (e: FlashErrorResponse) {
            } catch (io: IOException) {
                if (payedittext != null) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.network_is_unreachable),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } finally {
                if (payedittext != null) loadingDialog?.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
