package com.velmebex.backyard.welcome

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.MainActivity
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.backyard.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, from the manifest's launcher intent. Also the README's start command: it prints what
 * each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val serverRule = FakeServerRule()

    /**
     * The intent the package manager gives for this package, so the test starts whichever activity
     * the manifest makes the launcher.
     */
    private fun launcherIntent(): Intent = RuntimeEnvironment.getApplication().run { packageManager.getLaunchIntentForPackage(packageName)!! }

    /** The screen a started activity leads to, once the app's own delays have run (permission requests aside). */
    private fun next(from: android.app.Activity): Intent {
        var next: Intent? = null
        assertTrue(idleUntil {
            // Started intents without a component are skipped. Once one with a component is found,
            // it is kept across later polls.
            next = next ?: generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component != null }
            next != null
        })
        return next!!
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views print nothing, and neither do any of their children.
        view.visibility != View.VISIBLE -> emptyList()
        // Edit texts print as "[hint: text]", the form the login check below matches.
        view is EditText -> listOf("[${view.hint ?: ""}: ${view.text}]")
        // Blank labels are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: android.app.Activity) =
        println("${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))

    @Test
    fun launcherShowsTheSplashThenTheLoginForm() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launcherIntent()).setup().get()
        show(welcome)
        val toLogin = next(welcome)
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        show(login)
        assertTrue(texts(login.window.decorView).containsAll(listOf("[Staff ID: ]", "[Password: ]", "Log in")))
    }

    @Test
    fun aSavedUserGoesStraightToTheMainScreen() {
        loggedIn()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, next(login).component!!.className)
    }
}
