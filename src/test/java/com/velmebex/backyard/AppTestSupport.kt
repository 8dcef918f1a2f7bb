package com.velmebex.backyard

import android.os.Looper
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.user.UserDataServiceFileImpl
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.FakeServer

/**
 * Starts the company server's stand-in on a free port and points the app at it the way the app's own
 * server picker and host editor do: the Develop environment ("env" = "1") and the debug hosts.
 */
class FakeServerRule : ExternalResource() {
    lateinit var server: FakeServer

    override fun before() {
        server = FakeServer.start(0)
        ExpressPreference.addCustomAppProfile("env", "1")
        ExpressApplication.SERVER_MODE = "1"
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_java", server.host)
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_php", server.baseUrl + "api/_/")
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_web", server.baseUrl)
        // the saved user is cached in a static: each test starts logged out
        UserDataServiceFileImpl.getInstance().clearUserInfo()
    }

    override fun after() = server.stop()
}

/** Runs the main looper (where Retrofit hands back its answers) until [done] holds or 10 s pass. */
fun idleUntil(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return done()
}
