package com.velmebex.core.netx

import android.app.Activity
import android.app.Application
import android.provider.Settings
import com.velmebex.core.app.AppConfigInterface
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.SpecifiedNetHandler
import okhttp3.Request

/** The app's Application with a config whose code handlers each test sets. */
class NetTestApp : ExpressApplication() {
    /**
     * The config returns this same list, so handlers a test adds after start-up are seen.
     */
    val handlers = mutableListOf<SpecifiedNetHandler>()

    override fun onCreate() {
        // a device has an ANDROID_ID; Robolectric's has none until one is set
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }

    override val appConfig: AppConfigInterface = object : AppConfigInterface {
        override fun config(app: Application) {}
        override fun unConfig(app: Application) {}
        // A fixed host. Tests give Retrofit their own base URL.
        override fun getAppHostUrl(nativeServer: Boolean, urlType: String) = "http://127.0.0.1/"
        override fun onAppToFront(activity: Activity?) {}
        override fun specifiedCodeHandlers() = handlers
    }
}

/** A handler for one code that answers [answer] and counts its calls. */
class CountingHandler(
    override val codeType: CodeType,
    override val handleCode: Int,
    private val answer: HandleType
) : SpecifiedNetHandler {
    var calls = 0

    override suspend fun handle(code: Int, message: String?, data: Any?, request: Request): HandleType {
        calls++
        return answer
    }
}
