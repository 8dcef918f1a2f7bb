/*
 * Routes deep links and bundle requests to app screens. A URI with the app's scheme and host
 * becomes a Bundle: the type comes from its path and the business params from its query. Both
 * entry points meet in process(bundle), which switches on that type. Other URIs go to the system
 * as a view intent. Page requests go through dispatchPage, which uses directMap to show a fragment
 * in the shell activity or restart the task at an activity, and handles saveimage or an implicit
 * intent otherwise. Each branch returns an int code: negative for missing input, 0 for an unknown
 * type.
 */
package com.velmebex.backyard.scheme

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.MainActivity
import com.velmebex.backyard.R
import com.velmebex.backyard.login.LoginActivity
import com.velmebex.backyard.mine.AppAboutFragment
import com.velmebex.backyard.mine.UserInfoFragment
import com.velmebex.backyard.scan.ScanAuthActivity
import com.velmebex.backyard.scan.ScanResultFragment
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.utils.BundleUtil
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.express.web.image.ImageDownloader
import dagger.hilt.android.internal.managers.ViewComponentManager
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import kotlin.collections.mapOf

/**
 * mContext starts every screen. The auth branch also needs it to be an Activity, directly or
 * through a Hilt fragment wrapper.
 */
class SchemeServiceImpl(private val mContext: Context) : SchemeService {

    companion object {
        const val PAGE_TYPE_ACTIVITY = "activity"
        const val PAGE_TYPE_FRAGMENT = "fragment"

    /**
     * Maps a page path to a pair of page kind and class name. Paths not found here fall to the
     * saveimage check or the implicit intent in dispatchPage.
     */
    val directMap = mapOf(

            "rootlogin" to Pair(PAGE_TYPE_ACTIVITY, LoginActivity::class.java.canonicalName),
            "myinfo" to Pair(PAGE_TYPE_FRAGMENT, UserInfoFragment::class.java.canonicalName),
            "about" to Pair(PAGE_TYPE_FRAGMENT, AppAboutFragment::class.java.canonicalName)
    )

    }

    override fun process(uri: Uri): Int {
        // The scheme may be SchemeService.SCHEME or the literal, and the host must equal HOST;
        // both comparisons ignore case.
        if (uri.scheme != null && (uri.scheme.equals(SchemeService.SCHEME, true)
                        || uri.scheme.equals("velmebex",true))
                && uri.host.equals(SchemeService.HOST, true)) {
            var bundle = Bundle().apply {
                // Drops the leading slash, so a path of "/html" gives the type "html".
                putString(KeyConstans.KEY_TYPE, uri.path?.substring(1, uri.path!!.length))
                putBundle(KeyConstans.KEY_BIZPARAM, BundleUtil.deserializeBundle(uri.encodedQuery))
            }
            return process(bundle)
        } else {
            try {
                // A URI that does not match is offered to any app that views it. If none can, the
                // exception is printed and swallowed.
                mContext.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // Returned for every URI that does not match, whether or not an activity was started.
        return -1
    }

    /**
     * 关于 type： page定义
     *  page是关于业务页面定义的key
     *  path是各个业务类型的schema， 针对具体的页面
     */
    override fun process(bundle: Bundle): Int {
        var type = bundle.getString(KeyConstans.KEY_TYPE)
        var bizParam = bundle.getBundle(KeyConstans.KEY_BIZPARAM)
        // Returns -2 only when both are missing. A null type with params falls through to 0.
        if (TextUtils.isEmpty(type) && (bizParam == null)) {
            return -2
        }
        when (type) {
            "page" -> {
                // 4 becomes dispatchPage's bizResult. Saveimage and the implicit-intent fallback
                // return it, map hits return 3 and a missing page path returns -1.
                return dispatchPage(bizParam!!, 4)
            }
            //跳webview
            "html" -> {
                var url = bizParam?.getString("url")
                if (TextUtils.isEmpty(url)) {
                    return -3
                } else {
                    mContext.startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to url)
                    return 3
                }
            }
            //跳tab
            "tab" -> {
                // index is passed as a string extra and may be null. url is added only when it is
                // non-empty.
                val index = bizParam?.getString("index")
                val url = bizParam?.let {
                    it.getString("url")
                }
                val intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra("check_tab", index)
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url)
                }
                mContext.startActivity(intent)
                return 1
            }
            "auth" -> {
                // If no Activity can be found, nothing starts but 2 is still returned.
                val fromActivity = (mContext as? SupportActivity)
                        ?: ((mContext as? ViewComponentManager.FragmentContextWrapper)?.baseContext as? Activity)
                fromActivity?.let {
                    it.startActivityForResult<ScanAuthActivity>(ScanAuthActivity.REQUEST_SCAN_AUTH, "fragment_class_name" to ScanResultFragment::class.java.canonicalName, "params" to bizParam)
                }
                return 2
            }
            "browser" -> {
                var url = bizParam?.getString("url")
                if (TextUtils.isEmpty(url)) {
                    return -5
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mContext.startActivity(intent)
                    return 5
                }
            }
            "broadcast" -> {
                // Starts nothing and only reports code 6.
                return 6
            }
        }
        // Reached by any type not matched above.
        return 0
    }


    private fun dispatchPage(paramBundle: Bundle, bizResult: Int): Int {
        val pagePath = paramBundle.getString(KeyConstans.KEY_PAGEPATH)
        if (pagePath == null) {
            return -1
        }
        // A null lookup fails both kind checks below, so the path then goes to saveimage or the
        // fallback.
        val result = directMap[pagePath]

        when {
            result?.first == PAGE_TYPE_FRAGMENT -> {
                // The shell activity receives the fragment's class name and the whole param
                // bundle.
                mContext.startActivity<BackYardShellActivity>("fragment_class_name" to result?.second, "params" to paramBundle)
                return 3
            }
            result?.first == PAGE_TYPE_ACTIVITY -> {
                // Stored user info is cleared, then the task is cleared and the mapped activity
                // becomes its root.
                UserDataServiceFileImpl.getInstance().saveUserInfo(null);
                var intent = Intent.makeRestartActivityTask(ComponentName(mContext, result?.second!!))
                mContext.startActivity(intent)
                return 3

            }
            pagePath == "saveimage" -> {
                val imageUrl = paramBundle.getString("image")
                if (TextUtils.isEmpty(imageUrl)) {
                    return bizResult
                }

                // The download runs only on confirm. bizResult is returned at once, before the
                // user chooses.
                mContext.alert(R.string.save_image_to_local) {
                    negativeButton(mContext.getString(R.string.cancel)) {

                    }
                    positiveButton(mContext.getString(R.string.confirm)) {
                        var downloader = ImageDownloader()
                        downloader.downloadUrl(mContext, imageUrl!!)
                    }
                }.show()
                return bizResult
            }
            else -> {
                try {
                    var intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // A path "x" becomes the URI SchemeService.PREFIX + "x", with the params
                    // attached under KEY_BIZPARAM. If nothing handles it, bizResult is still
                    // returned.
                    intent.data = Uri.parse(SchemeService.PREFIX + pagePath)
                    intent.putExtra(KeyConstans.KEY_BIZPARAM, paramBundle)
                    mContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }

            }
        }

        return bizResult
    }


}
