/*
 * Shows the app's label and version on an about screen and opens the privacy agreement in a web
 * view. Tapping the privacy entry launches a coroutine that waits until the fragment is resumed.
 * The coroutine asks a server on the IO dispatcher for a language and maps that language to an
 * agreement document address. It then starts a WebViewFragment with that address and a reject
 * button that opens RejectPricyDialog.
 */
package com.velmebex.backyard.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velmebex.backyard.R
import com.velmebex.backyard.pdpa.RejectPricyDialog
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.fragment.ExpressFragment
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.privacy.PrivacyService
import com.velmebex.express.web.WebViewFragment
import com.velmebex.widget.titlebar.TitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppAboutFragment : ExpressFragment() {
    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.textView3).text = ExpressApplication.instance().applicationInfo.loadLabel(_mActivity.packageManager)
        view.findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener { _mActivity.finish() }
        view.findViewById<TextView>(R.id._version).text = getVersion()
        view.findViewById<TextView>(R.id._privacy).setOnClickListener {
            // launchWhenResumed runs the request and the fragment start only while this fragment
            // is resumed.
            lifecycleScope.launchWhenResumed {
                val url = toAgreement()
                val agreementFragment = WebViewFragment().apply {
                    this.url = url
                    titleText = this@AppAboutFragment._mActivity.getString(R.string.privacy_agreement_title)
                    // The reject icon in the web view's title bar opens the dialog with this
                    // fragment, not the web view, as its owner.
                    rightTextInterface(R.drawable.reject_agree) {
                        RejectPricyDialog(_mActivity, this@AppAboutFragment).show()
                    }
                }
                start(agreementFragment)
            }
        }
    }
    private fun getVersion(): String {
        // Any lookup failure yields empty version text instead of crashing the screen.
        return try {
            val packageManager = _mActivity.packageManager
            val packageInfo = packageManager.getPackageInfo(_mActivity.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            ""
        }
    }

    override fun getLayoutRes() = R.layout.fragment_app_about

    /**
     * 获得跳转的链接
     */
    private suspend fun toAgreement() = withContext(Dispatchers.IO) {
        // Prefers the php-typed base URL and falls back to the default one when that is null.
        val url = fetchCallUrl(urlType = "php")
        // A new Retrofit instance is built on every tap and shares the wrapper's OkHttp client.
        val response = Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url ?: fetchCallUrl())
            .build()
            .create(PrivacyService::class.java)
            .getLang()
            .awaitFlashResponse()
        // Stays empty unless the server answers with code 1 and a language of th or zh. For
        // example, lang "en" gives "", which is still set as the web view's url.
        var agreementUrl = ""
        if (response?.code == 1) {
            val lang = response.data.lang
            agreementUrl = when (lang) {
                "th" -> {
                    "https://viewer.example/vpdf/web/viewer.html?file=https://assets.example/workOrder/agreement-th.pdf"
                }
                "zh" -> {
                    "https://viewer.example/vpdf/web/viewer.html?file=https://files.example/workOrder/agreement-zh.pdf"
                }
                else -> {
                    ""
                }
            }
        }
        // The last expression is the block's value, returned to the caller after leaving the IO
        // dispatcher.
        agreementUrl
    }
}
