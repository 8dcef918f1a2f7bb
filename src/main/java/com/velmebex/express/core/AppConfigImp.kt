/*
 * Gives the core framework its app-wide settings and startup work. config runs with the
 * Application: it sets up device utilities, Firebase, Fresco and foreground tracking, then builds
 * the Express network setup with a header-adding interceptor and a logging interceptor, and
 * registers activity callbacks that clear download flags and draw a staff watermark. Hosts come
 * from BaseURL for the current ExpressApplication.serverMode. Returning to the foreground triggers
 * a delayed re-login, and going to the background notifies the message service.
 */
package com.velmebex.express.core

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView

import androidx.core.content.ContextCompat

import com.facebook.drawee.backends.pipeline.Fresco
import com.velmebex.core.app.AppConfigInterface
import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.Express
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.download.DownloadTask
import com.velmebex.core.language.LanguageStore
import com.velmebex.core.net.SpecifiedNetHandler
import com.velmebex.core.util.device.DeviceUtils
import com.velmebex.core.util.header.HeaderProcesser
import com.velmebex.express.changhost.ChangeUrlHelper
import com.velmebex.express.login.LoginBiz
import com.velmebex.express.message.Foreground
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.utils.UniqueID
import com.velmebex.express.watermark_lib.Watermark
import com.velmebex.location.helper.LocationCache
import com.velmebex.message.helper.MessageServiceImplHelper
import com.google.firebase.FirebaseApp
import com.lzy.imagepicker.ImagePicker

import java.text.SimpleDateFormat
import java.util.Date

import me.yokeyword.fragmentation.Fragmentation

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

class AppConfigImp : AppConfigInterface {

    override fun getLocaleByApp(): Boolean = false

    /**
     * Because the environment is fixed to Develop, config always installs the host-change hook,
     * logs full bodies and turns on WebView debugging.
     */
    override fun getEnvType(): BuildEnvType = BuildEnvType.Develop

    /**
     * nativeServer chooses between the native and web host sets; both are looked up for the
     * current server mode.
     */
    override fun getAppHostUrl(nativeServer: Boolean, urlType: String): String {
        return if (nativeServer) {
            BaseURL.nativeHostUrl(ExpressApplication.serverMode, urlType)
        } else BaseURL.webHostUrl(ExpressApplication.serverMode, urlType)
    }

    override fun config(app: Application) {
        DeviceUtils.init(app.applicationContext)
        if (getEnvType() == BuildEnvType.Develop){
            // In Develop builds, BaseURL serves as the host-change service, so hosts can be
            // switched at runtime.
            ChangeUrlHelper.hostChangeService = BaseURL
        }
        //初始化three
        FirebaseApp.initializeApp(app)
        Fresco.initialize(app)
        Foreground.init(app)
        // Bodies are logged in every environment except Online.
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(
                if (getEnvType() != BuildEnvType.Online)
                    HttpLoggingInterceptor.Level.BODY
                else
                    HttpLoggingInterceptor.Level.NONE
        )
        val configurator = Express.init(app)
                .withApiHost(getAppHostUrl())
                .withLoaderDelayed(1000)
                .withInterceptor(Interceptor {
                    // These lookups run on every request, so headers reflect the current login and
                    // the latest cached location.
                    val info = UserDataServiceFileImpl.getInstance().getUserInfo()
                    val mLocation = LocationCache.instance(ExpressApplication.instance()).getLatestLocation()
                    // A logged-in user with a non-empty session id also gets the session and
                    // platform-specific headers; otherwise the shorter header set below is sent.
                    val request: Request = if (info != null && !TextUtils.isEmpty(info.sessionid)) {
                        // User-Agent is removed before being added, because addHeader appends and
                        // would otherwise send two values.
                        val builder = it.request().newBuilder()
                                .addHeader("X-FLE-SESSION-ID", info.sessionid.toString())
                                .addHeader("Accept-Language", HeaderProcesser.localeToBcp47Language(LanguageStore.getLocal()))
                                .addHeader("X-DEVICE-ID", UniqueID.getID())
                                .addHeader("By-Platform", "FB_BACKYARD")
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", "name:BACKYARD_${DeviceUtils.getVersion()};os:Android_${Build.VERSION.RELEASE};device:${Build.MODEL};language:${HeaderProcesser.localeToBcp47Language(LanguageStore.getLocal())}")
                                .addHeader("X-FLE-EQUIPMENT-TYPE", "backyard")
                        // With no cached location, the longitude and latitude headers are still
                        // sent, with empty values.
                        builder.addHeader("X-Device-Lng", mLocation?.lng?.toString() ?: "")
                                .addHeader("X-Device-Lat", mLocation?.lat?.toString() ?: "")
                                .build()
                    } else {
                        val builder = it.request().newBuilder()
                                .addHeader("X-DEVICE-ID", UniqueID.getID())
                                .addHeader("Accept-Language", HeaderProcesser.localeToBcp47Language(LanguageStore.getLocal()))
                                .removeHeader("User-Agent")
                                .addHeader("By-Platform", "FB_BACKYARD")
                                .addHeader("User-Agent", "name:BACKYARD_${DeviceUtils.getVersion()};os:Android_${Build.VERSION.RELEASE};device:${Build.MODEL};language:${HeaderProcesser.localeToBcp47Language(LanguageStore.getLocal())}")
                                .addHeader("X-FLE-EQUIPMENT-TYPE", "backyard")
                        builder.addHeader("X-Device-Lng", mLocation?.lng?.toString() ?: "")
                                .addHeader("X-Device-Lat", mLocation?.lat?.toString() ?: "")
                                .build()
                    }
                    // The chain continues with the rebuilt request, not the original.
                    it.proceed(request)
                })
                .withInterceptor(loggingInterceptor)
        configurator.config()

        val imagePicker = ImagePicker.getInstance()
        // The image picker loads its thumbnails through Glide.
        imagePicker.imageLoader = GlideImageLoader()
        // setWebContentsDebuggingEnabled exists only from KitKat on, hence the version check.
        if (getEnvType() == BuildEnvType.Develop && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        Fragmentation.builder().install()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // These flags are cleared each time any activity is created.
                DownloadTask.isDowning = false
                DownloadTask.dialog_isShowing = false

                // The watermark is drawn only on Android M and later, and only when the stored
                // user has a staff id; a missing name becomes an empty string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val id = UserDataServiceFileImpl.getInstance().getUserInfo()?.staff_info_id
                    val name = UserDataServiceFileImpl.getInstance().getUserInfo()?.staff_info_name ?: ""
                    if (id != null) {
                        val time = SimpleDateFormat("yyyy-MM-dd");
                        // The text is the name and id, then today's date as yyyy-MM-dd on a second
                        // line.
                        val msg = "$name $id\r\n${time.format(Date(System.currentTimeMillis()))}"
                        val watermark = Watermark.Builder()
                                .setMessage(msg)
                                .setTextColor(0x1A500000)
                                .setDensity(60)
                                .create()
                        watermark.show(activity)
                    }


                }

            }

            override fun onActivityResumed(activity: Activity) {

            }

        })
    }

    override fun unConfig(app: Application) {

    }

    override fun onAppToFront(activity: Activity?) {
        // The re-login runs 1000 ms after the app returns to the front; if the activity, window or
        // decor view is null, nothing is posted and no re-login happens.
        activity?.window?.decorView?.postDelayed({
            LoginBiz.reLogin2Server()
        }, 1000)
    }

    override fun onAppToBackend(activity: Activity?) {
        super.onAppToBackend(activity)
        // This runs after the default background handling.
        MessageServiceImplHelper
                .messageService.appToBackground()
    }

    override fun specifiedCodeHandlers(): List<SpecifiedNetHandler> {
        // SessionTimeoutHandler is the only handler given for specific response codes.
        return listOf<SpecifiedNetHandler>(SessionTimeoutHandler)
    }

    /**
     * When the permission is not granted, this sends the user to login and returns false.
     */
    private fun checkPer(activity: Activity, permission: String): Boolean =
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                LoginBiz.toLogin()
                false
            } else {
                true
            }
}
