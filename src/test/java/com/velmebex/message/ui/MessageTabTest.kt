package com.velmebex.message.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.velmebex.backyard.FakeServerRule
import com.velmebex.backyard.idleUntil
import com.velmebex.backyard.loggedIn
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.configuration.data.MessageTableItem
import com.velmebex.express.core.flashAppDatabase
import com.velmebex.message.R
import com.velmebex.message.ui.web.MessageWebViewFragment
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.messageBox

/** Runs [block] off the main thread (Room refuses queries on it) and hands back its result. */
internal fun <T> onDb(block: () -> T): T {
    // Result carries a thrown exception across the thread, so getOrThrow rethrows it on the
    // caller; join makes the result visible here.
    var result: Result<T>? = null
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

/**
 * Read through onDb because Room refuses queries on the main thread.
 */
internal fun storedMessages(): List<MessageTableItem> = onDb { flashAppDatabase.messageDao().queryAllItems() }

/**
 * ShellActivity hosts the fragment named by its class; the extras are applied after that key, so
 * they can add "params".
 */
internal fun screen(fragment: Class<*>, extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(
    ShellActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), ShellActivity::class.java)
        .putExtra(ShellActivity.FRAGMENT_KEY, fragment.name).apply(extras)
).setup()

/**
 * Empty while the screen has no list yet, so idleUntil polls may call it early. Only laid-out rows
 * count, not every adapter item.
 */
internal val Activity.shownTitles: List<String>
    get() = findViewById<RecyclerView?>(R.id.rv_news)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvNewsTitle).text.toString() }
    } ?: emptyList()

@RunWith(RobolectricTestRunner::class)
class MessageTabTest {
    @get:Rule
    val serverRule = FakeServerRule()

    @Before
    fun loggedInWithAnEmptyStore() {
        loggedIn()
        onDb { flashAppDatabase.messageDao().clearAll() }
    }

    private val ShellActivity.tabs: List<String>
        get() = findViewById<LinearLayout>(R.id.ll_msg_type_tabs).let { tabs ->
            (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() }
        }

    @Test
    fun theTabShowsOnePagePerTypeAndOpeningAMessageReadsIt() {
        val screen = screen(MessageFragment::class.java)
        val tab = screen.get()
        // Waits for both loads: the type tabs and the first page of rows.
        assertTrue(idleUntil { tab.tabs.size == 3 && tab.shownTitles.size == 3 })
        // The bracketed number is the type's unread count; it drops to 1 once a message is read.
        assertEquals(listOf("Announcements (2)", "Notices (2)", "Questionnaires (1)"), tab.tabs)
        // pinned first, then newest first, one page of the server's
        assertEquals(listOf("Songkran holiday schedule", "New uniform policy", "Warehouse safety reminder"), tab.shownTitles)
        assertEquals(setOf("1001", "1002", "1003"), storedMessages().map { it.msg_id }.toSet())

        val list = tab.findViewById<RecyclerView>(R.id.rv_news)
        // The third row is "Warehouse safety reminder".
        list.getChildAt(2).performClick()
        val open = shadowOf(tab).nextStartedActivity
        // The list is paused and stopped as it would be under the detail, so the restart below
        // replays the return.
        screen.pause().stop()
        assertEquals(MessageWebViewFragment::class.java.name, open.getStringExtra(ShellActivity.FRAGMENT_KEY))
        val detail = Robolectric.buildActivity(ShellActivity::class.java, open).setup().get()
        assertTrue(idleUntil { detail.findViewById<TextView>(R.id._title).text == "Warehouse safety reminder" })
        // Reading is reported to the server and also marked "1" in the store.
        assertTrue(serverRule.server.state.messageBox.messages.first { it.msgId == "1003" }.read)
        assertEquals("1", storedMessages().first { it.msg_id == "1003" }.read_state)
        detail.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        // back on the list: it reloads and shows the message read, and the type's unread count drops
        shadowOf(tab).receiveResult(open, Activity.RESULT_OK, null)
        screen.restart().resume()
        // isSelected marks the row as read.
        assertTrue(idleUntil { tab.tabs.first() == "Announcements (1)" && list.getChildAt(2).findViewById<TextView>(R.id.tvNewsTitle).isSelected })
    }

    @Test
    fun moreLoadsTheNextPageAndTheStoreKeepsTwoMonthsForTheSearch() {
        val tab = screen(MessageFragment::class.java).get()
        assertTrue(idleUntil { tab.shownTitles.size == 3 })
        val list = tab.findViewById<RecyclerView>(R.id.rv_news)
        tab.findViewById<BGARefreshLayout>(R.id.rl_refresh).beginLoadingMore()
        // 5 = the first page of 3 plus 2 from the next.
        assertTrue(idleUntil { list.adapter!!.itemCount == 5 })
        // the last page: no more is asked for
        tab.findViewById<BGARefreshLayout>(R.id.rl_refresh).beginLoadingMore()
        assertTrue(idleUntil { !tab.findViewById<BGARefreshLayout>(R.id.rl_refresh).isLoadingMore })
        assertEquals(5, list.adapter!!.itemCount)
        // a message pushed more than 60 days ago is shown but not kept
        assertEquals(setOf("1001", "1002", "1003", "1004"), storedMessages().map { it.msg_id }.toSet())

        tab.findViewById<View>(R.id.iv_msg_search).performClick()
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        val searchView = search.findViewById<SearchView>(R.id.searchView)
        // "party" and then "PARKING": the later query replaces the earlier one, and the match
        // ignores case.
        searchView.setQuery("party", false)
        searchView.setQuery("PARKING", false)
        assertTrue(idleUntil { search.shownTitles == listOf("Parking rules update") })
    }

    @Test
    fun aPageWhoseViewGoesWhileItsListLoadsLoadsItAgainWhenShownAgain() {
        // a coroutine's crash on the main thread reaches the thread's handler, not the test
        val crashes = mutableListOf<Throwable>()
        // Installed before the refresh, so a crash that comes after the detach is caught here.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val tab = screen(MsgOneTypeFragment::class.java) { putExtra("params", Bundle().apply { putInt("msg_type", 1) }) }.get()
        val page = tab.supportFragmentManager.fragments.filterIsInstance<MsgOneTypeFragment>().single()
        tab.findViewById<BGARefreshLayout>(R.id.rl_refresh).beginRefreshing()
        // Detaching destroys the fragment's view while its refresh request is still pending.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        // Idles for a second of real time, so the pending answer is handled while the view is
        // gone.
        val answered = System.currentTimeMillis() + 1000
        idleUntil { System.currentTimeMillis() > answered }
        // Reset, so later tests on this thread do not report into this list.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
        // Reattaching builds the view again, and the list must load anew into it.
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        assertTrue(idleUntil { tab.shownTitles.size == 3 })
    }
}
