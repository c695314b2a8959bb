/*
 * Runs the app's server-backed jobs against a local server that one companion object starts before
 * the class's first test and stops after its last. The jobs are search suggestions, the ad-block
 * list download, a suggestion sent from the menu, the daily version ping and the update indicator.
 * Each test prepares a fresh app, drives a screen, then polls with until, which settles the device
 * between checks because the answers arrive asynchronously. What the app sent is checked through
 * received, which keeps only the server's recorded JSON requests of one "kind".
 */
package com.zalveno.fabricio.tvbrowser

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import com.core.motorbrowser.adblock.AdBlocker
import com.zalveno.fabricio.tvbrowser.ui.activities.SearchActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The jobs that need a server, with the app's requests routed to the stand-in server
 * (stubs/server/ApiServer.java), which reports a newer version than the app's 6.0.2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class NetworkJobsTest {

    companion object {
        /**
         * Shared by every test in the class, so requests recorded by earlier tests stay in
         * server.received(); counts must be taken relative to a starting size.
         */
        private lateinit var server: Network.Server

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The version string is what the server answers as the latest version, and the file is
            // where it keeps the requests it receives.
            server = Network.start("6.0.2.04.3002", File("target/api-server/network-jobs.jsonl"))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun typingInSearchShowsSuggestionsForTheText() {
        val app = Device.prepare()
        val search = Device.launch<SearchActivity>(Intent(app, SearchActivity::class.java))
        search.findViewById<EditText>(R.id.inputText).setText("tiem")
        val list = search.findViewById<RecyclerView>(R.id.recycleView)

        // The lambda maps the visible rows to their title texts, and takeIf turns an empty list
        // into null, so polling goes on until at least one row is laid out.
        val shown = until {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitlePage).text.toString() }
                .takeIf { it.isNotEmpty() }
        }

        assertNotNull(shown)
        // The message is the list of titles, so a failure shows what appeared; every title must
        // contain the typed text with case ignored.
        assertTrue(shown!!.toString(), shown.all { it.contains("tiem", ignoreCase = true) })
        // The endpoints answer in UTF-8.
        assertEquals(listOf("tiempo mañana"), app.component.motorSearch.getCompletions("tiempo ma"))
    }

    @Test
    fun adBlockUpdateFillsListsAndBlocksAListedHost() {
        val app = Device.prepare()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var ended = false

        // The loader runs under the host activity's LoaderManager, and the callback only flips
        // ended, which until then polls.
        AppLogic.updateAdBlock(LoaderManager.getInstance(host), host) { ended = true }

        // takeIf turns false into null, so until keeps settling until the callback has run.
        assertNotNull(until { ended.takeIf { it } })
        val dir = app.getExternalFilesDir("adblock")!!
        // Only non-empty files are counted, so files that were created but never filled do not
        // reach the five.
        assertEquals(5, dir.listFiles()!!.count { it.length() > 0 })
        val blocker = AdBlocker(dir)
        // A host from the downloaded lists is blocked on a page from another host, while a request
        // to the page's own host is allowed.
        assertTrue(blocker.shouldBlock(Uri.parse("https://cdn.ads.example.com/banner.js"), "https://news.example.org/"))
        assertFalse(blocker.shouldBlock(Uri.parse("https://news.example.org/logo.png"), "https://news.example.org/"))
    }

    @Test
    fun suggestionSentFromTheMenuIsRecorded() {
        val app = Device.prepare()
        val main = Device.launch<MainActivity>(Intent(app, MainActivity::class.java))

        main.findViewById<View>(R.id.btnOptions).performClick()
        // The options button opens a popup window, and Robolectric's latestPopupWindow is where
        // its Suggestion button is found.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btnSuggestion).performClick()
        Device.settle()
        main.findViewById<EditText>(R.id.edittext).setText("Más favoritos, por favor")
        main.findViewById<View>(R.id.btnSend).performClick()

        // Matches on a substring of the recorded "suggestion" field, so fields added around the
        // text do not matter.
        val sent = until { received("suggestion").firstOrNull { "Más favoritos, por favor" in it.getString("suggestion") } }
        assertNotNull(sent)
    }

    @Test
    fun dailyBlockPingsTheVersionAndUpdatesAdBlockOncePerDay() {
        val app = Device.prepare()
        // Turns on automatic ad-block updates for the current user, so the daily block also
        // downloads the lists.
        app.component.run { updateUser(getUser(userId)!!.apply { automaticAdb = true }) }
        // The baseline count, because the shared server may already hold pings from other tests.
        val before = received("version-ping").size

        Device.launch<MainActivity>(Intent(app, MainActivity::class.java))
        val ping = until { received("version-ping").drop(before).firstOrNull() }
        // A second launch on the same day must not ping again; the before + 1 check below proves
        // it.
        Device.launch<MainActivity>(Intent(app, MainActivity::class.java))
        Device.settle()

        assertEquals("com.zalveno.fabricio.tvbrowser", ping!!.getString("package"))
        assertEquals("6.0.2", ping.getString("version"))
        assertEquals(before + 1, received("version-ping").size)
        // Polls until the adblock folder holds exactly five files; until returns null, and the
        // assertion fails, if it never does.
        assertEquals(5, until { app.getExternalFilesDir("adblock")!!.listFiles()!!.size.takeIf { it == 5 } })
    }

    @Test
    fun newerVersionAtTheServerShowsTheUpdateIndicator() {
        val app = Device.prepare()
        val main = Device.launch<MainActivity>(Intent(app, MainActivity::class.java))

        // isShown is true only when the view and all its ancestors are visible and attached.
        assertNotNull(until { main.findViewById<View>(R.id.updateIndicator).takeIf { it.isShown } })
    }

    private fun received(kind: String): List<JSONObject> = server.received().filter { it.getString("kind") == kind }

    /**
     * Tries value up to ten times with a settle after each miss, then makes one last try whose
     * result, possibly null, is returned. For example, a value that first appears on the third
     * call returns after two settles.
     */
    private fun <T> until(value: () -> T?): T? {
        repeat(10) {
            value()?.let { return it }
            Device.settle()
        }
        return value()
    }
}
