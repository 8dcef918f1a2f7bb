package com.velmebex.backyard.pdpa

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.R
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.net.NetWorkService
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.privacy.PrivacyService
import com.velmebex.express.user.UserDataServiceFileImpl
import kotlinx.android.synthetic.main.dialog_pdpa.view.*
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RejectPricyDialog(context: Context, fragment: ExpressFragment) : Dialog(context) {

    lateinit var mContentView: View

    lateinit var mFragment: ExpressFragment

    init {
        mFragment = fragment
        initData(context)
    }

    private fun initData(context: Context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_pdpa, null)
        val localResources = context.resources
        val window = window!!
        val defaultDisplay = window.attributes
        defaultDisplay.width = -1
        defaultDisplay.height = Math.ceil((350 * localResources.displayMetrics.density).toDouble()).toInt()
        window.attributes = defaultDisplay
        val mPrivacyContentText = context.getString(R.string.company_reminds_privacy)
        mContentView._check.visibility = View.GONE
        mContentView._check_text.visibility = View.GONE
        mContentView._agree.isEnabled = true
        mContentView._privacy_content_text.text = mPrivacyContentText
        mContentView._not_agree.text = context.getString(R.string.withdrawal_of_consent)
        mContentView._title.text = context.getString(R.string.cancel_consent_reminder_title)
        mContentView._not_agree.setTextColor(context.resources.getColor(R.color.color_fe00))
        mContentView._agree.text = context.getString(R.string.back_tv)
        mContentView._agree.setOnClickListener {
            ExpressPreference.saveAnyObject("pdpa", true)
            this@RejectPricyDialog.dismiss()
        }
        mContentView._not_agree.setOnClickListener {
            mFragment.lifecycleScope.launchWhenCreated {
                val call = kotlin.run {
                    val domain = fetchCallUrl(type = "php")
                    val base = NetWorkService
                    val retrofit = Retrofit.Builder()
                            .client(OKHttpWrapper.getClientInstance())
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(domain ?: fetchCallUrl())
                            .build()
                    retrofit.create(PrivacyService::class.java).privacyCancel(2)
                }
                val result: ResponseData<Any>? = call.awaitFlashResponse()
                if (result?.code == 1) {
                    val info = UserDataServiceFileImpl.getInstance().userInfo!!
                    ExpressPreference.saveAnyObject("pdpa${info.staff_info_id}", false)
                    (context as Activity).finish()
                }
            }
        }
        mContentView._privacy_content_text.movementMethod = LinkMovementMethod.getInstance()
        show()
        setContentView(mContentView)
    }
}
