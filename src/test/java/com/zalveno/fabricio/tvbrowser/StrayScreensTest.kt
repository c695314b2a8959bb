/*
 * Opens screens and components directly, without any path in the app leading to them, and checks
 * they still work. Covered are the downloads list, the search dialog, the autocomplete adapter and
 * the older history fragment. setUp prepares a fresh app before each test. SearchHost is a bare
 * FragmentActivity that implements SearchCallback, so the search dialog has a host to hand its
 * query back to.
 */
package com.zalveno.fabricio.tvbrowser

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrora.SearchCallback
import com.zalveno.fabricio.tvbrowser.adapters.SearchAutocomplete
import com.zalveno.fabricio.tvbrowser.dialogs.SearchDialog
import com.zalveno.fabricio.tvbrowser.ui.activities.BookmarsAndFavoritesActivity
import com.zalveno.fabricio.tvbrowser.ui.fragments.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Screens from other versions that nothing in the running app opens still open when started or
 * shown directly.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class StrayScreensTest {

    /**
     * Keeps the last query passed to onInputQuery; it stays null until the dialog calls back.
     */
    class SearchHost : FragmentActivity(), SearchCallback {
        var query: String? = null
        override fun onInputQuery(query: String) {
            this.query = query
        }
    }

    @Before
    fun setUp() {
        // Runs before every test; the history test calls prepare again only to get the app
        // instance.
        Device.prepare()
    }

    @Test
    fun downloadFilesActivityListsTheDownloadsAndOpensAFile() {
        val downloads = Device.downloads()
        File(downloads, "notes.txt").writeText("notes")
        // The folder gets an old modification time of 1_000_000 ms, and the rows are expected in
        // the order notes.txt, then Music.
        File(downloads, "Music").apply { mkdir(); setLastModified(1_000_000) }
        val activity = Robolectric.buildActivity(DownloadFilesActivity::class.java).setup().get()
        val rows = Device.rows(activity.findViewById(R.id.recyclerFiles))
        assertEquals(listOf("notes.txt", "Music"), rows.map { it.findViewById<TextView>(R.id.viewName).text.toString() })
        // The folder row, at index 1, must show a preview drawable.
        assertNotNull(rows[1].findViewById<ImageView>(R.id.viewPreview).drawable)

        // Clicking a folder starts no activity, while clicking the .txt file starts an ACTION_VIEW
        // intent whose type is text/plain.
        rows[1].performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        rows[0].performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/plain", open.type)
    }

    @Test
    fun searchDialogStartsWithItsQueryAndHandsBackWhatIsTyped() {
        val host = Robolectric.buildActivity(SearchHost::class.java).setup().get()
        SearchDialog.newInstance("tv news").showFull(host.supportFragmentManager)
        Device.settle()
        val input = host.findViewById<EditText>(R.id.inputText)
        assertEquals("tv news", input.text.toString())
        // Sends the IME search action straight to the input, which must pass its current text to
        // the host's onInputQuery.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertEquals("tv news", host.query)
    }

    @Test
    fun olderSuggestionTappedBeforeTheNewOnesAreLaidOutIsIgnored() {
        val picked = mutableListOf<String>()
        // An adapter holding one completion, whose click handler records the picked text.
        val adapter = SearchAutocomplete().apply { completions.add("tv news"); setOnItemClick = { picked += it } }
        val list = RecyclerView(Robolectric.buildActivity(SearchHost::class.java).setup().get()).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // Lays the list out so that exactly one row exists, bound to "tv news".
        val row = Device.rows(list).single()
        // The completion changes and the adapter is notified, but no new layout runs, so the row
        // still shows the old text; clicking it must pick nothing.
        adapter.completions[0] = "tv guide"
        adapter.notifyDataSetChanged()
        row.performClick()
        assertEquals(emptyList<String>(), picked)
    }

    @Test
    fun olderHistoryFragmentListsTheUsersHistory() {
        val app = Device.prepare()
        // The history row is inserted for the current user before the fragment exists, so its
        // first load must find it.
        app.component.dataBase.insertHistory("Example", "https://example.com", app.component.userId)
        val host = Robolectric.buildActivity(BookmarsAndFavoritesActivity::class.java).setup().get()
        val fragment = HistoryFragment()
        // commitNow attaches the fragment synchronously, so its view exists before settle lets the
        // adapter fill.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Device.settle()
        assertEquals(1, fragment.adapter.itemCount)
    }
}
