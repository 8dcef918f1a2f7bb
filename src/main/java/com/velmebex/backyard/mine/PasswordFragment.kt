/*
 * Shows a numeric keypad that fills a password field, sends the entered password to the server for
 * validation, and on success opens a web page and closes the host activity. Keypad presses go to
 * PayEditText. Both the Enter key and the field's input-finished callback call verifyPassword.
 * verifyPassword shows a shared loading dialog, then builds a Retrofit service and awaits the
 * validation reply inside lifecycleScope. Every result branch first checks that the fragment's
 * view still contains the password field before it touches the UI, and the finally block dismisses
 * the dialog under that same check.
 */
package com.velmebex.backyard.mine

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

open class PasswordFragment : BaseFragment() {
    companion object {
        fun newInstance(): PasswordFragment = PasswordFragment()
    }

    var loadingDialog: LoadingDialog? = null
    /**
     * The when block in onKeyClick relies on each key's position here, so "<<" must stay at index
     * 9 and "Enter" at index 11. Reordering this array changes which keys add, delete or submit.
     */
    private val keyboardKeys =
        arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "Enter")

    override fun getLayoutRes() = R.layout.fragment_password

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<Keyboard>(R.id.keyboard).setKeyboardKeys(keyboardKeys)
        requireView().findViewById<Keyboard>(R.id.keyboard).setOnClickKeyboardListener(object : Keyboard.OnClickKeyboardListener {
            override fun onKeyClick(keyIndex: Int, key: String) {
                // index 9 is the "<<" delete key, index 11 is "Enter"
                when {
                    (keyIndex < 11 && keyIndex != 9) -> requireView().findViewById<PayEditText>(R.id.payedittext).add(key)
                    keyIndex == 9 -> requireView().findViewById<PayEditText>(R.id.payedittext).remove()
                    // Enter submits whatever text the field currently holds, however many digits
                    // have been typed.
                    keyIndex == 11 -> {
                        verifyPassword(requireView().findViewById<PayEditText>(R.id.payedittext).text)
                    }
                }
            }
        })
        // This is a second submit route that fires from the field itself, separate from the Enter
        // key.
        requireView().findViewById<PayEditText>(R.id.payedittext).setOnInputFinishedListener(object : PayEditText.OnInputFinishedListener {
            override fun onInputFinished(password: String) {
                verifyPassword(password)
            }
        })
        // Back finishes the whole host activity, not only this fragment.
        requireView().findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                _mActivity.finish()
            }
        })
    }

    private fun verifyPassword(password: String) {
        // One dialog is created lazily and reused on later attempts. It cannot be cancelled by
        // touch or the back key, so the user waits for the request to finish. If it is already
        // showing, it is left as it is.
        if (this.loadingDialog == null) {
            loadingDialog = LoadingDialog(_mActivity).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        } else if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
        // launchWhenCreated suspends the block while the lifecycle is below CREATED.
        lifecycleScope.launchWhenCreated {
            try {
                // A new Retrofit instance and service are built on every submit.
                Retrofit.Builder()
                    .client(OKHttpWrapper.getClientInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(fetchCallUrl())
                    .build()
                    .create(AttendanceService::class.java)
                    .validPassword(VilidPasswordBody(password))
                    .awaitFlashResponse(onlyRaiseSuccessResponse = false, raiseErrorResponse = true, raiseNetworkError = true)?.let {
                        // A code of 1 counts as success. Navigation also requires that the
                        // fragment is attached and that its view still holds the field.
                        if (it.code == 1 && !isDetached && view?.findViewById<PayEditText>(R.id.payedittext) != null) {
                            // The URL is the app host URL plus the "jump_url" argument. For
                            // example, without that argument it becomes the host URL followed by
                            // "#/electronic-contract".
                            AnkoInternals.internalStartActivity(
                                requireActivity(),
                                FlashWebActivity::class.java,
                                *arrayOf(
                                    FlashWebActivity.WEB_PARAM_URL to ExpressApplication.instance().mConfig.getAppHostUrl(
                                        false
                                    ) + (arguments?.getString("jump_url") ?: "#/electronic-contract")
                                )
                            )
                            _mActivity.finish()
                        } else if (view?.findViewById<PayEditText>(R.id.payedittext) != null) {
                            // Any code other than 1 shows the server's message as a toast.
                            Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
            } catch (e: FlashErrorResponse) {
                // This exception reaches here because raiseErrorResponse = true, and its error
                // message is shown.
                if (view?.findViewById<PayEditText>(R.id.payedittext) != null) {
                    Toast.makeText(requireActivity(), e.errorResponse.message, Toast.LENGTH_SHORT).show()
                }
            } catch (io: IOException) {
                // Network failures arrive as IOException because raiseNetworkError = true, and
                // they show a generic unreachable-network message.
                if (view?.findViewById<PayEditText>(R.id.payedittext) != null) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.network_is_unreachable),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } finally {
                // The dialog is dismissed only when the view still contains the password field.
                if (view?.findViewById<PayEditText>(R.id.payedittext) != null) loadingDialog?.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
