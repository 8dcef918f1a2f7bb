/*
 * Builds and immediately shows a dialog that asks the user to confirm withdrawing privacy consent,
 * reusing the dialog_pdpa layout with its checkbox hidden. The back button stores consent in
 * preferences and closes the dialog. The withdraw button sends a cancel request through Retrofit
 * on the fragment's lifecycle scope. On success it stores a per-user flag as false and finishes
 * the hosting activity. Constructing the class is enough to display it.
 */
package com.velmebex.backyard.pdpa

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.R
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.privacy.PrivacyService
import com.velmebex.express.user.UserDataServiceFileImpl
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RejectPricyDialog(context: Context, fragment: ExpressFragment) : Dialog(context) {

    lateinit var mContentView: View

    lateinit var mFragment: ExpressFragment

    init {
        mFragment = fragment
        // All setup and the show() call happen here, so every instance is on screen once
        // constructed.
        initData(context)
    }

    private fun initData(context: Context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_pdpa, null)
        val resources = context.resources
        val window = window!!
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is 350 dp converted to pixels and rounded up; at density 2.75 this gives
        // 962.5, so 963 px.
        layoutParams.height = Math.ceil((350 * resources.displayMetrics.density).toDouble()).toInt()
        window.attributes = layoutParams
        val mPrivacyContentText = context.getString(R.string.company_reminds_privacy)
        mContentView.findViewById<CheckBox>(R.id._check).visibility = View.GONE
        mContentView.findViewById<TextView>(R.id._check_text).visibility = View.GONE
        mContentView.findViewById<TextView>(R.id._agree).isEnabled = true
        mContentView.findViewById<TextView>(R.id._privacy_content).text = mPrivacyContentText
        mContentView.findViewById<TextView>(R.id._not_agree).text = context.getString(R.string.withdrawal_of_consent)
        mContentView.findViewById<TextView>(R.id._title).text = context.getString(R.string.cancel_consent_reminder_title)
        mContentView.findViewById<TextView>(R.id._not_agree).setTextColor(context.resources.getColor(R.color.color_fe00))
        mContentView.findViewById<TextView>(R.id._agree).text = context.getString(R.string.back_tv)
        mContentView.findViewById<TextView>(R.id._agree).setOnClickListener {
            // This key has no user id, while the withdraw path writes a key suffixed with the
            // staff id.
            ExpressPreference.saveAnyObject("pdpa", true)
            this@RejectPricyDialog.dismiss()
        }
        mContentView.findViewById<TextView>(R.id._not_agree).setOnClickListener {
            // The block waits until the fragment is at least CREATED and runs on that fragment's
            // scope, not the dialog's.
            mFragment.lifecycleScope.launchWhenCreated {
                val call = kotlin.run {
                    // If no "php" domain is returned, the base URL falls back to fetchCallUrl()
                    // with its defaults.
                    val domain = fetchCallUrl(urlType = "php")
                    val retrofit = Retrofit.Builder()
                            .client(OKHttpWrapper.getClientInstance())
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(domain ?: fetchCallUrl())
                            .build()
                    retrofit.create(PrivacyService::class.java).privacyCancel(2)
                }
                val result: ResponseData<Any>? = call.awaitFlashResponse()
                // A null result or any non-success code leaves the dialog open and changes
                // nothing.
                if (result?.code == CODE_SUCCESS) {
                    // Throws if no user info is stored, and the finish() call after it needs the
                    // dialog's context to be an Activity.
                    val info = UserDataServiceFileImpl.getInstance().getUserInfo()!!
                    ExpressPreference.saveAnyObject("pdpa${info.staff_info_id}", false)
                    (context as Activity).finish()
                }
            }
        }
        mContentView.findViewById<TextView>(R.id._privacy_content).movementMethod = LinkMovementMethod.getInstance()
        // show() runs before setContentView, so the layout is attached to a dialog that is already
        // showing.
        show()
        setContentView(mContentView)
    }
}
