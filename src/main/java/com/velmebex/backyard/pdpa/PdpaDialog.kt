/*
 * Shows a non-cancelable privacy-consent dialog whose text links the policy name to a
 * language-specific policy viewer. A checkbox gates the agree button, and agreeing posts to the
 * server and closes the dialog only on a success code. The first "not agree" tap swaps the body
 * for a reminder. A second tap posts a cancel request and finishes the hosting activity on
 * success. Every network call builds its own Retrofit service and runs in the fragment's lifecycle
 * scope.
 */
package com.velmebex.backyard.pdpa

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.R
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.net.CODE_SUCCESS
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.privacy.PrivacyService
import com.velmebex.express.web.FlashWebActivity
import org.jetbrains.anko.startActivity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.ceil

/**
 * The dialog builds and displays itself from the constructor. The fragment supplies the coroutine
 * scope for requests and the activity used to open the policy viewer.
 */
class PdpaDialog(context: Context, fragment: ExpressFragment) : Dialog(context){
    lateinit var mFragment: ExpressFragment
    lateinit var mContentView:View
    init {
        // Assigned before initData so the lateinit field is set before any click handler created
        // there can read it.
        mFragment = fragment
        initData(context)
        // Back press and outside taps cannot close the dialog. It leaves only through a successful
        // agree response or by finishing the activity.
        setCancelable(false)
    }
    private fun initData(context: Context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_pdpa, null)
        val window: Window = window!!
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Converts 350 dp to pixels and rounds up, e.g. density 2.75 gives 962.5, stored as 963.
        layoutParams.height = ceil((context.resources.displayMetrics.density * 350).toDouble()).toInt()
        window.attributes = layoutParams
        val privacyText = context.resources.getString(R.string.privacy_policy)
        val checkboxText = context.resources.getString(R.string.i_have_read_the_privacy_agreement)
        val keyText = context.resources.getString(R.string.privacy_policy_name)

        val tv = mContentView.findViewById<TextView>(R.id._privacy_content)
        val content = SpannableStringBuilder(privacyText)
        // A span object can only cover one range, so every range gets a fresh one
        fun privacyClick() = object : ClickableSpan() {
            override fun onClick(widget: View) {
               toAgreement()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.color_0e91)
                ds.isUnderlineText = false
            }
        }
        // Links the first occurrence of the policy name in the body text.
        content.setSpan(privacyClick(), privacyText.indexOf(keyText), privacyText.indexOf(keyText) + keyText.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Links the second occurrence by searching from one character past the first match.
        content.setSpan(privacyClick(), privacyText.indexOf(keyText, privacyText.indexOf(keyText) + 1), privacyText.indexOf(keyText, privacyText.indexOf(keyText) + 1) + keyText.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Finds the last occurrence so that it gets its own link as well.
        val index = lastIndexOfKey(privacyText, keyText)
        content.setSpan(privacyClick(), index, index + keyText.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv.text = content
        mContentView.findViewById<TextView>(R.id._agree).setOnClickListener {

            // The coroutine is suspended while the fragment is below CREATED and cancelled when
            // its lifecycle is destroyed.
            mFragment.lifecycleScope.launchWhenCreated {
                Retrofit.Builder()
                    .client(OKHttpWrapper.getClientInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(fetchCallUrl(urlType = "php") ?: fetchCallUrl())
                    .build()
                    .create(PrivacyService::class.java)
                    .privacyAgree()
                    .awaitFlashResponse()?.apply {
                    if (code == CODE_SUCCESS){
                        dismiss()
                    }
                }
            }
        }
        mContentView.findViewById<TextView>(R.id._not_agree).setOnClickListener {
            // The first tap replaces the linked body with a plain reminder and swaps in a new
            // listener, so only a second tap sends the cancel request.
            tv.text = context.getString(R.string.company_reminds_privacy)
            mContentView.findViewById<TextView>(R.id._not_agree).setOnClickListener {

                mFragment.lifecycleScope.launchWhenCreated {
                    Retrofit.Builder()
                        .client(OKHttpWrapper.getClientInstance())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(fetchCallUrl(urlType = "php") ?: fetchCallUrl())
                        .build()
                        .create(PrivacyService::class.java)
                        .privacyCancel(1)
                        .awaitFlashResponse()?.apply {
                        if (code == CODE_SUCCESS){
                            (context as? Activity)?.finish()
                        }
                    }
                }
            }
        }

        val tvCheck = mContentView.findViewById<TextView>(R.id._check_text)
        val contentCheck = SpannableStringBuilder(checkboxText)
        // The checkbox label has a single linked range, so one span instance is enough here.
        val checkClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toAgreement()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.color_0e91)
                ds.isUnderlineText = false
            }
        }
        // Only the first occurrence of the policy name in the checkbox label is linked.
        contentCheck.setSpan(checkClick, checkboxText.indexOf(keyText), checkboxText.indexOf(keyText) + keyText.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvCheck.text = contentCheck
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        mContentView.findViewById<TextView>(R.id._check_text).movementMethod = LinkMovementMethod.getInstance()
        // Keeps the agree button enabled exactly while the box is checked. Its state before the
        // first change comes from the layout.
        mContentView.findViewById<CheckBox>(R.id._check).setOnCheckedChangeListener{ _, isChecked ->
            mContentView.findViewById<TextView>(R.id._agree).isEnabled = isChecked
        }
        tv.movementMethod = LinkMovementMethod.getInstance()
        // The dialog is shown before its content view is attached, so constructing it is enough to
        // display it.
        show()
        setContentView(mContentView)
    }

    /**
     * The key is compiled as a regular expression, so any pattern characters in it act as pattern
     * syntax. Returns the start of the last match, or 0 when nothing matches. For example, "ab ab
     * ab" with key "ab" matches at 0, 3 and 6 and returns 6.
     */
    private fun lastIndexOfKey (fullStr :String, key:String) : Int{

        var index = 0
        val p: Pattern  = Pattern.compile(key)
        val m: Matcher =  p.matcher(fullStr)
        while (m.find()){
            index = m.start()
        }
        return index
    }

    private fun toAgreement(){
        // Asks the server for the user's language and opens the policy document in that language.
        mFragment.lifecycleScope.launchWhenCreated {
            Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(fetchCallUrl(urlType = "php") ?: fetchCallUrl())
                .build()
                .create(PrivacyService::class.java)
                .getLang()
                .awaitFlashResponse()?.let {data->
                if (data.code == CODE_SUCCESS){
                     data.data?.let {
                         // Only "th" and "zh" open a viewer. Any other language, null data or a
                         // non-success code does nothing.
                         when (it.lang) {
                             "th" -> {
                                 // requireActivity throws when the fragment is no longer attached
                                 // to an activity.
                                 mFragment.requireActivity().startActivity<FlashWebActivity>(
                                     FlashWebActivity.WEB_PARAM_URL to "https://viewer.example/vpdf/web/viewer.html?file=https://files.example/workOrder/privacy-th.pdf",
                                     FlashWebActivity.WEB_PARAM_TITLETEXT to context.getString(R.string.privacy_agreement_title)
                                 )
                             }
                             "zh" -> {
                                 mFragment.requireActivity().startActivity<FlashWebActivity>(
                                     FlashWebActivity.WEB_PARAM_URL to "https://viewer.example/vpdf/web/viewer.html?file=https://files.example/workOrder/privacy-zh.pdf",
                                     FlashWebActivity.WEB_PARAM_TITLETEXT to context.getString(R.string.privacy_agreement_title)
                                 )
                             }
                         }
                    }
                }
            }

        }

    }
}
