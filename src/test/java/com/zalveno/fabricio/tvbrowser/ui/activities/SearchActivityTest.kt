/*
 * Robolectric tests of the search screen: its suggestion list, the saved search engine and voice
 * input. openSearch always launches with the same starting extra, and answer reads the
 * QUERY_CHANGE extra of the activity result, which is where the screen returns the URL to open.
 * Suggestions are fed into the SearchAutocomplete adapter directly, and the speech test drives the
 * shadow SpeechRecognizer in place of a real one.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrora.SpeechRecognitionDialog
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.adapters.SearchAutocomplete
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.time.Duration

/**
 * The search screen: its suggestion list and the search engine choice kept for the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SearchActivityTest {

    private lateinit var app: App

    @Before
    fun newProcess() {
        app = Device.prepare()
    }

    private fun openSearch() = Device.launch<SearchActivity>(Intent(app, SearchActivity::class.java).putExtra("mQuey", "https://google.es"))

    /**
     * Reads the result intent that the screen sets before finishing; the value is the full search
     * URL.
     */
    private fun answer(search: SearchActivity) = shadowOf(search).resultIntent.getStringExtra("QUERY_CHANGE")

    @Test
    fun suggestionsAreListedAndChoosingOneSearchesIt() {
        val search = openSearch()
        val list = search.findViewById<RecyclerView>(R.id.recycleView)
        // What MotorSearch.getCompletions gives for "tv" (the server side is not played here).
        (list.adapter as SearchAutocomplete).apply {
            // Completions are set on the adapter directly, then refreshed with
            // notifyDataSetChanged.
            completions.addAll(listOf("tv news", "tv guide"))
            notifyDataSetChanged()
        }
        Device.settle()

        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("tv guide", row.findViewById<TextView>(R.id.tvTitlePage).text.toString())
        // The source label names the engine in use, Google by default.
        assertEquals("Google", row.findViewById<TextView>(R.id.tvSourceSearch).text.toString())
        // A tap before the refreshed list is laid out again picks nothing.
        list.adapter!!.notifyDataSetChanged()
        row.performClick()
        // The stale row's click neither finishes the screen nor sets a result.
        assertFalse(search.isFinishing)
        Device.settle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // "tv guide" becomes q=tv+guide in the URL of the default engine.
        assertEquals("https://www.google.com/search?q=tv+guide", answer(search))
    }

    @Test
    fun engineChoiceIsSavedForTheUserAndKeptAfterARestart() {
        val search = openSearch()
        val engine = search.findViewById<ImageView>(R.id.btnSearchType)
        assertEquals(R.drawable.ic_search_google, shadowOf(engine.drawable).createdFromResId)
        engine.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val adapter = dialog.listView.adapter
        // The dialog lists exactly AppLogic.TYPE_SEARCH, in order, so Bing is picked by its index
        // in that list.
        assertEquals(AppLogic.TYPE_SEARCH, (0 until adapter.count).map { adapter.getItem(it) })
        shadowOf(dialog).clickOnItem(AppLogic.TYPE_SEARCH.indexOf("Bing"))
        assertEquals(R.drawable.ic_search_bing, shadowOf(engine.drawable).createdFromResId)
        // The choice is stored on the current user's typeBrowser, not on the screen.
        assertEquals("Bing", app.component.getUser(app.component.userId)!!.typeBrowser)

        // After Device.restart a new screen must read the saved Bing choice back for both its icon
        // and its URL.
        Device.restart(app)
        val again = openSearch()
        assertEquals(R.drawable.ic_search_bing, shadowOf(again.findViewById<ImageView>(R.id.btnSearchType).drawable).createdFromResId)
        // The keyboard's search action submits the typed text without any suggestion.
        again.findViewById<TextView>(R.id.inputText).apply { setText("tv news") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("https://www.bing.com/search?q=tv+news", answer(again))
    }

    @Test
    fun spokenWordsFillTheSearchAndClosingTheDialogReleasesTheRecognizer() {
        // RECORD_AUDIO is granted first; the test then expects the microphone button to show the
        // SpeechDialog fragment.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val search = openSearch()
        search.findViewById<View>(R.id.btnMicro).performClick()
        Device.settle()
        val dialog = search.supportFragmentManager.findFragmentByTag("SpeechDialog") as SpeechRecognitionDialog
        var ticks = 0
        // Replaces the icon's click listener with a counter, so clicks made on it later are
        // counted.
        dialog.requireView().findViewById<View>(R.id.icMicrophone).setOnClickListener { ticks++ }
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()

        // The first recognition result is written into the search field.
        shadowOf(recognizer).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("tv news"))
        })
        assertEquals("tv news", search.findViewById<TextView>(R.id.inputText).text.toString())
        // Within 500 ms the dialog is removed and the recognizer destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(dialog.isAdded)
        assertTrue(shadowOf(recognizer).isDestroyed)
        // The microphone's timer ends with the dialog.
        val closedAt = ticks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The count stays the same over two more seconds, so nothing clicks the microphone icon
        // once the dialog has gone.
        assertEquals(closedAt, ticks)
    }
}
