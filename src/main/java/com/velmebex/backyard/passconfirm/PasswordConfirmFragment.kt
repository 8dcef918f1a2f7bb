package com.velmebex.backyard.passconfirm

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.R
import com.velmebex.backyard.attendance.widget.Keyboard
import com.velmebex.backyard.attendance.widget.PayEditText
import com.velmebex.base.ui.BaseFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.call.FlashErrorResponse
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.attendance.AttendanceService
import com.velmebex.express.attendance.data.VilidPasswordBody
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.dialog.LoadingDialog
import com.velmebex.widget.titlebar.TitleBar
import java.io.IOException
import org.jetbrains.anko.internals.AnkoInternals
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 输入登录密码确认身份后，打开参数 [KEY_JUMP_URL] 指定的网页（相对网页域名，如 "#/electronic-contract"）
 */
class PasswordConfirmFragment : BaseFragment() {
    companion object {
        const val KEY_JUMP_URL = "jump_url"

        /** 未指定页面时打开电子合同 */
        const val DEFAULT_JUMP_URL = "#/electronic-contract"
    }

    private var loadingDialog: LoadingDialog? = null
    private val keyboardKeys =
        arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "Enter")

    override fun getLayoutRes() = R.layout.fragment_password

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        val payEditText = view.findViewById<PayEditText>(R.id.payedittext)
        view.findViewById<Keyboard>(R.id.keyboard).run {
            setKeyboardKeys(keyboardKeys)
            setOnClickKeyboardListener(object : Keyboard.OnClickKeyboardListener {
                override fun onKeyClick(keyIndex: Int, key: String) {
                    // index 9 is the "<<" delete key, index 11 is "Enter"
                    when {
                        (keyIndex < 11 && keyIndex != 9) -> payEditText.add(key)
                        keyIndex == 9 -> payEditText.remove()
                        keyIndex == 11 -> verifyPassword(payEditText.text)
                    }
                }
            })
        }
        payEditText.setOnInputFinishedListener(object : PayEditText.OnInputFinishedListener {
            override fun onInputFinished(password: String) {
                verifyPassword(password)
            }
        })
        view.findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener { _mActivity.finish() }
    }

    private fun verifyPassword(password: String) {
        val dialog = loadingDialog ?: LoadingDialog(_mActivity).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }.also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
        lifecycleScope.launchWhenCreated {
            try {
                Retrofit.Builder()
                    .client(OKHttpWrapper.getClientInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(fetchCallUrl())
                    .build()
                    .create(AttendanceService::class.java)
                    .validPassword(VilidPasswordBody(password))
                    .awaitFlashResponse(onlyRaiseSuccessResponse = false, raiseErrorResponse = true, raiseNetworkError = true)?.let {
                        if (it.code == 1 && view != null) {
                            val jumpUrl = arguments?.getString(KEY_JUMP_URL) ?: DEFAULT_JUMP_URL
                            AnkoInternals.internalStartActivity(
                                requireActivity(),
                                FlashWebActivity::class.java,
                                FlashWebActivity.WEB_PARAM_URL to ExpressApplication.instance().mConfig.getAppHostUrl(false) + jumpUrl
                            )
                            _mActivity.finish()
                        } else if (view != null) {
                            Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
                        }
                    }
            } catch (e: FlashErrorResponse) {
                if (view != null) {
                    Toast.makeText(requireActivity(), e.errorResponse.message, Toast.LENGTH_SHORT).show()
                }
            } catch (io: IOException) {
                if (view != null) {
                    Toast.makeText(requireActivity(), getString(R.string.network_is_unreachable), Toast.LENGTH_SHORT).show()
                }
            } finally {
                if (view != null) loadingDialog?.dismiss()
            }
        }
    }
}
