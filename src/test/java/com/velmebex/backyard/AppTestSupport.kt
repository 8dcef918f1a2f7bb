package com.velmebex.backyard

import android.os.Looper
import android.provider.Settings
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.util.storage.ExpressPreference
import com.velmebex.express.core.SessionTimeoutHandler
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.NetWorkService
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.express.login.LoginService
import com.velmebex.express.login.data.LoginRequestBody
import com.velmebex.express.login.data.UserData
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.FakeServer

/**
 * Starts the company server's stand-in on a free port and points the app at it the way the app's own
 * server picker and host editor do: the Develop environment ("env" = "1") and the debug hosts.
 */
class FakeServerRule : ExternalResource() {
    /**
     * Replaced by a new server in every test; read it only after before() has run.
     */
    lateinit var server: FakeServer

    override fun before() {
        // a device has an ANDROID_ID (the app's device id); Robolectric's has none until one is set
        Settings.Secure.putString(ApplicationHolder.application().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Port 0 lets the system pick a free port, so the address is known only after start.
        server = FakeServer.start(0)
        // The stored profile and the static SERVER_MODE are both set to "1" so the saved choice
        // and the running mode agree.
        ExpressPreference.addCustomAppProfile("env", "1")
        ExpressApplication.SERVER_MODE = "1"
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_java", server.host)
        // The PHP calls go to the same server under api/_/.
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_php", server.baseUrl + "api/_/")
        ExpressPreference.addCustomAppProfile("DEBUG_CURRENT_HOST_web", server.baseUrl)
        // the saved user is cached in a static: each test starts logged out
        UserDataServiceFileImpl.getInstance().clearUserInfo()
        // a call an earlier test left waiting for its answer (Robolectric drops a finished test's main-looper
        // work) may still hold the session handler's lock and count
        SessionTimeoutHandler.clearData()
        (handlerField("mutex") as Mutex).run { if (isLocked) unlock() }
        (handlerField("waiting") as AtomicInteger).set(0)
    }

    override fun after() {
        // a call still running as the test ends (the re-login the app posts a second after coming to the front)
        // is answered and handled here: once the server is gone it would fail into the next test's start-up
        val looper = shadowOf(Looper.getMainLooper())
        // Only calls made through this shared client are counted as running.
        val dispatcher = OKHttpWrapper.getClientInstance().dispatcher
        val end = System.currentTimeMillis() + 5_000
        var quiet = 0
        // Ends after five quiet checks in a row (about 100 ms of nothing running and an idle main
        // looper), or after 5 s whatever is left.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idle()
            Thread.sleep(20)
            quiet = if (dispatcher.runningCallsCount() > 0 || !looper.isIdle) 0 else quiet + 1
        }
        server.stop()
    }

    /**
     * Reads a private field of the handler object by name; a renamed field throws
     * NoSuchFieldException.
     */
    private fun handlerField(name: String): Any =
        SessionTimeoutHandler::class.java.getDeclaredField(name).apply { isAccessible = true }.get(SessionTimeoutHandler)!!
}

/**
 * Runs the main looper (where Retrofit hands back its answers), its clock going 50 ms a step, until [done]
 * holds or 10 s of real time pass.
 */
fun idleUntil(done: () -> Boolean): Boolean {
    // Real-time limit: the looper clock only moves 50 ms a step, so a stuck wait still ends.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Gives the network threads time to post their answers between steps.
        Thread.sleep(10)
    }
    // Checked once more so a condition met on the last step still counts.
    return done()
}

/** Logs [staffId] in through the app's LoginService and saves the user, as a finished login leaves it. */
fun loggedIn(staffId: String = "10001", password: String = "123456"): UserData {
    // execute() answers on the test thread; body() is null on a non-2xx answer, so a failed login
    // stops the test here.
    val user = NetWorkService.newInstance<LoginService>(fetchCallUrl())
        .login(LoginRequestBody(staffId, password)).execute().body()!!.data
    UserDataServiceFileImpl.getInstance().saveUserInfo(user)
    return user
}
