/*
 * Tests navigation in a browser tab, where Robolectric's WebView loads nothing. Each test gets a
 * prepared App in @Before, opens the browser through Device.chooseProfile and works on the tab
 * fragment at the pager's current item. search drives the round trip to SearchActivity by hand: it
 * clicks the bar, takes the recorded request, launches the search screen, submits the text and
 * hands the result back. visit records a followed link in three steps, ending with the app's
 * WebViewClient callback. Stored tabs and history are read back through app.component.
 */
package com.zalveno.fabricio.tvbrowser

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.ui.activities.SearchActivity
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Browsing in a tab: the URL bar and the search screen, back/forward/reload, links sent by other
 * apps and the history of each visit. The WebView does not fetch here: the tests read the URL the
 * tab loads and what the app stores, and play the WebView's part through the app's own client.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MainActivityBrowseTest {

    private lateinit var app: App

    @Before
    fun newProcess() {
        app = Device.prepare()
    }

    /**
     * Throws ClassCastException if the shown page is not a TabFragment.
     */
    private fun shownTab(main: MainActivity) = main.tabsFragmentAdapter.getFragment(main.viewPager.currentItem) as TabFragment

    /** Clicks the URL bar, types [text] in the search screen and hands its answer back to the tab. */
    private fun search(main: MainActivity, text: String): Intent {
        shownTab(main).requireView().findViewById<View>(R.id.urlWebView).performClick()
        // The bar's click must have started an activity for result; this takes that recorded
        // request.
        val request = shadowOf(main).nextStartedActivityForResult
        val search = Device.launch<SearchActivity>(request.intent)
        // The text is set first, then the IME search action submits it.
        search.findViewById<TextView>(R.id.inputText).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Hands the search screen's result code and intent to MainActivity as if the search had
        // finished.
        shadowOf(main).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        Device.settle()
        // Returned so callers can check the extras the tab sent to the search screen.
        return request.intent
    }

    /** A link followed in the page: the WebView loads it, keeps it in its history and tells its client. */
    private fun visit(web: WebView, url: String) {
        // Sets the page's URL.
        web.loadUrl(url)
        // Puts the URL in the WebView's history, which back and forward move through.
        shadowOf(web).pushEntryToHistory(url)
        // Calls the app's client with isReload false.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    }

    @Test
    fun urlBarSearchesAndTheTabLoadsTheAnswer() {
        val main = Device.chooseProfile()
        val view = shownTab(main).requireView()
        val web = shownTab(main).getWebView()
        val bar = view.findViewById<TextView>(R.id.urlWebView)
        val icon = view.findViewById<ImageView>(R.id.btnOptionsSite)
        // The bar shows the start page without its scheme.
        assertEquals("google.es", bar.text.toString())

        // The request's "mQuey" extra carries the tab's current address.
        assertEquals("https://google.es", search(main, "example.com/a").getStringExtra("mQuey"))
        assertEquals("http://example.com/a", shadowOf(web).lastLoadedUrl)
        assertEquals("example.com/a", bar.text.toString())
        // A plain-http page shows the http icon.
        assertEquals(R.drawable.ic_http, shadowOf(icon.drawable).createdFromResId)

        search(main, "tv news")
        // Text that is not an address becomes a Google search, with the space encoded as +.
        assertEquals("https://www.google.com/search?q=tv+news", shadowOf(web).lastLoadedUrl)
        assertEquals("www.google.com/search?q=tv+news", bar.text.toString())
        assertEquals(R.drawable.ic_https, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun backForwardReloadActOnThePageAndSystemBackGoesBackFirst() {
        val main = Device.chooseProfile()
        val view = shownTab(main).requireView()
        val web = shownTab(main).getWebView()
        // Two links visited, so the history holds a then b.
        visit(web, "https://example.com/a")
        visit(web, "https://example.com/b")

        view.findViewById<View>(R.id.btnBack).performClick()
        assertEquals("https://example.com/a", web.url)
        view.findViewById<View>(R.id.btnFordware).performClick()
        assertEquals("https://example.com/b", web.url)
        view.findViewById<View>(R.id.btnReload).performClick()
        // Reload asks the page to reload instead of loading a URL again.
        assertEquals(1, shadowOf(web).reloadInvocations)

        // Forward left the page on b, so system back returns to a.
        main.onBackPressed()
        assertEquals("https://example.com/a", web.url)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // From the first visited page, system back finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun linksFromOtherAppsOpenInANewTabAfterTheProfileChoice() {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
        val webSearch = Intent("android.intent.action.WEB_SEARCH").putExtra(SearchManager.QUERY, "tv news")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: https://example.com/news")
        for (link in listOf(view, webSearch, send))
            // Each intent is matched against the manifest's filters and resolves to the profile
            // chooser.
            assertEquals(ChooseUserActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        // setClass keeps the intent's action, type and text and points it at the chooser.
        val choose = Device.launch<ChooseUserActivity>(Intent(send).setClass(app, ChooseUserActivity::class.java))
        // The URL is taken out of the surrounding shared text.
        assertEquals("https://example.com/news", choose.pendingUrl)
        choose.findViewById<RecyclerView>(R.id.recyclerUsers).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.contentImage).performClick()
        val main = Device.launch<MainActivity>(Device.nextStarted(choose)!!)

        // The link opens in a new tab, after the tab that was already open.
        assertEquals(listOf("https://google.es", "https://example.com/news"), app.component.tabList.map { it.url })
        // The pager moves to the new tab.
        assertEquals(1, main.viewPager.currentItem)
        assertEquals("https://example.com/news", shadowOf(shownTab(main).getWebView()).lastLoadedUrl)
    }

    @Test
    fun eachVisitGoesToThatUsersHistoryAndUpdatesItsTab() {
        // createUser returns the new profile's id; history and tabs are read under it below.
        val ana = app.component.createUser(User(0, name = "Ana", initialUrl = "https://ana.example/")).toInt()
        // Chooses row 1; the page then loading Ana's initialUrl shows that the row is hers.
        val main = Device.chooseProfile(position = 1)
        val web = shownTab(main).getWebView()
        assertEquals("https://ana.example/", shadowOf(web).lastLoadedUrl)

        visit(web, "https://example.com/page")

        val db = app.component.dataBase
        assertEquals(listOf("https://example.com/page"), db.getHistoric(ana).map { it.url })
        // The visit is not stored under profile 1.
        assertTrue(db.getHistoric(1).isEmpty())
        // Ana's stored tab now holds the visited URL.
        assertEquals(listOf("https://example.com/page"), db.getTabs(ana).map { it.url })
    }
}
