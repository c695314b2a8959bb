/*
 * Tests MainActivity's tab pager together with the tabs screen (TapsActivity) in Robolectric. They
 * check that a new tab opens the home page, that opening the tabs screen saves the shown page and
 * its files, and that choosing or deleting rows changes the pager, the tab list and the database.
 * The helpers press buttons on the TabFragment that the pager is showing. openTabs keeps the
 * intent it started for a result in request, and back hands the tabs screen's result code and
 * intent back to MainActivity under that same request, so every round trip calls openTabs before
 * back. The asserts read application state through app.component.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.ApplicationComponent
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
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
import java.io.File

/**
 * Tabs: a new tab from the menu and from the tabs screen, the tabs screen listing, choosing and
 * closing tabs, and what MainActivity's pager holds afterwards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class TapsActivityTest {

    /**
     * Set fresh for each test by Device.prepare(). Tests read tabList, dataBase, storage,
     * currentTabId and tabRemove through its component.
     */
    private lateinit var app: App

    @Before
    fun newProcess() {
        app = Device.prepare()
    }

    /**
     * Takes the fragment at the pager's current index and casts it to TabFragment. The cast throws
     * if that page holds another fragment type.
     */
    private fun shownTab(main: MainActivity) = main.tabsFragmentAdapter.getFragment(main.viewPager.currentItem) as TabFragment

    /**
     * requireArguments() throws if the fragment has no arguments, so every shown tab needs a
     * TAB_ID.
     */
    private fun shownTabId(main: MainActivity) = shownTab(main).requireArguments().getLong("TAB_ID")

    /**
     * Returns the label's text as a String, so tests compare with "1", "2" and so on, not with
     * numbers.
     */
    private fun tabCount(main: MainActivity) = shownTab(main).requireView().findViewById<TextView>(R.id.txtNumTabs).text.toString()

    private fun newTabFromMenu(main: MainActivity) {
        // Opens the options popup on the shown tab. The next line then reads the popup the
        // application shadow saw last.
        shownTab(main).requireView().findViewById<View>(R.id.btnOptions).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btnNewTap).performClick()
        Device.settle()
    }

    /** Presses the tabs button and opens the screen it asks for; [back] hands its answer to the tab. */
    private fun openTabs(main: MainActivity): TapsActivity {
        shownTab(main).requireView().findViewById<View>(R.id.btnTabs).performClick()
        // Kept in request so back() can return the tabs screen's answer under the same intent.
        request = shadowOf(main).nextStartedActivityForResult.intent
        // The tabs screen runs as a separate launched activity. MainActivity gets its answer only
        // when back() is called.
        return Device.launch(request)
    }

    /**
     * Written by each openTabs and read by back. Calling back before any openTabs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var request: Intent

    private fun back(main: MainActivity, taps: TapsActivity) {
        // Passes whatever the tabs screen set as its result. If it set none, the shadow's default
        // code and a null intent are passed.
        shadowOf(main).receiveResult(request, shadowOf(taps).resultCode, shadowOf(taps).resultIntent)
        Device.settle()
    }

    private fun row(taps: TapsActivity, position: Int): View {
        // Settles first so the list has bound its rows. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the !! then throws.
        Device.settle()
        return taps.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A link followed in the page: the WebView loads it, keeps it in its history and tells its client. */
    private fun visit(web: WebView, url: String) {
        web.loadUrl(url)
        // The shadow's loadUrl does not fill the back/forward list, so the entry is pushed by
        // hand.
        shadowOf(web).pushEntryToHistory(url)
        // isReload is false, so the client sees a new visit and not a reload.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    }

    /** On a device the WebView takes the size of its place; Robolectric's keeps 0x0, so no thumbnail. */
    private fun layOut(web: WebView) {
        // mLeft and mTop stay 0, so the view's width becomes 960 and its height 480.
        View::class.java.getDeclaredField("mRight").apply { isAccessible = true }.setInt(web, 960)
        View::class.java.getDeclaredField("mBottom").apply { isAccessible = true }.setInt(web, 480)
    }

    @Test
    fun newTabFromTheMenuAndFromTheTabsScreenOpensTheHomePage() {
        // The chosen profile starts with one tab, so the count label reads "1".
        val main = Device.chooseProfile()
        assertEquals("1", tabCount(main))
        newTabFromMenu(main)
        // The new tab is added after the first one and shown, so the pager moves to index 1.
        assertEquals(1, main.viewPager.currentItem)
        assertEquals("https://google.es", shadowOf(shownTab(main).getWebView()).lastLoadedUrl)
        assertEquals("2", tabCount(main))

        // A tab made from the tabs screen reaches MainActivity only through back(). Only after
        // that call do the list and the pager show three tabs.
        val taps = openTabs(main)
        taps.findViewById<View>(R.id.btnNewBrowser).performClick()
        back(main, taps)
        assertEquals(3, app.component.tabList.size)
        assertEquals(2, main.viewPager.currentItem)
        assertEquals("https://google.es", shadowOf(shownTab(main).getWebView()).lastLoadedUrl)
        assertEquals("3", tabCount(main))
    }

    @Test
    fun tabsButtonSavesThePageAndChoosingATabShowsIt() {
        val main = Device.chooseProfile()
        newTabFromMenu(main)
        val web = shownTab(main).getWebView()
        // The page is loaded and the view given a size before the tabs screen opens. Opening the
        // tabs screen is what writes the URL and the thumbnail checked below.
        web.loadUrl("https://example.com/b")
        layOut(web)
        val taps = openTabs(main)

        // Destructuring needs at least two tabs. first is at index 0 and second is at index 1,
        // which is the shown one.
        val (first, second) = app.component.tabList
        assertEquals("https://example.com/b", app.component.dataBase.getTabs(1)[1].url)
        // The thumbnail file is named by the tab's fileName inside storage.fileTabs(). It exists
        // only because layOut gave the WebView a non-zero size.
        assertTrue(File(app.component.storage.fileTabs(), second.fileName).exists())
        assertEquals(2, taps.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
        // Robolectric's WebView gives its URL as the page title.
        assertEquals("https://example.com/b", row(taps, 1).findViewById<TextView>(R.id.txtUrl).text.toString())
        // The date line is formatted by AppLogic.getDatePreview from the tab's saved time.
        assertEquals(AppLogic.getDatePreview(second.time), row(taps, 1).findViewById<TextView>(R.id.txtDate).text.toString())

        // Clicking a row puts its list position into TAB_SELECTED. For row 0 that gives 0, which
        // the pager then shows.
        row(taps, 0).findViewById<View>(R.id.itemContent).performClick()
        assertEquals(0, shadowOf(taps).resultIntent.getIntExtra("TAB_SELECTED", -1))
        back(main, taps)
        assertEquals(0, main.viewPager.currentItem)
        assertEquals(first.id, shownTabId(main))
        assertEquals(first.id, app.component.currentTabId)
    }

    @Test
    fun closingTheShownTabRemovesItsRowFilesAndPage() {
        val main = Device.chooseProfile()
        // Gives the first tab a history entry before a second tab is made, so the first tab has a
        // saved state to delete later.
        visit(shownTab(main).getWebView(), "https://example.com/a")
        newTabFromMenu(main)
        var taps = openTabs(main)
        // Choosing row 0 brings the first tab back to the front. That way the next openTabs saves
        // that tab's thumbnail, after layOut, and its "webpack" + id state file.
        row(taps, 0).findViewById<View>(R.id.itemContent).performClick()
        back(main, taps)
        layOut(shownTab(main).getWebView())
        taps = openTabs(main)
        val (closed, second) = app.component.tabList
        val thumbnail = File(app.component.storage.fileTabs(), closed.fileName)
        val state = File(app.component.storage.fileStates(), "webpack${closed.id}")
        assertTrue(thumbnail.exists() && state.exists())

        // Deleting a row removes both files and the database row at once, while the tabs screen is
        // still open.
        row(taps, 0).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(1, taps.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)
        assertFalse(thumbnail.exists() || state.exists())
        assertEquals(listOf(second.id), app.component.dataBase.getTabs(1).map { it.id })

        // The system's back press ends in the activity's finish().
        taps.finish()
        // No row was chosen, so MainActivity only drops the closed page and shows the remaining
        // tab.
        back(main, taps)
        assertEquals(1, main.tabsFragmentAdapter.itemCount)
        // Checks every fragment in the manager, so a fragment left over from the closed tab would
        // fail the test even when it is not shown.
        assertTrue(main.supportFragmentManager.fragments.none { it.arguments?.getLong("TAB_ID") == closed.id })
        assertEquals(second.id, shownTabId(main))
        assertEquals("1", tabCount(main))
    }

    @Test
    fun positionsAfterACloseChooseTheRightTab() {
        val main = Device.chooseProfile()
        newTabFromMenu(main)
        newTabFromMenu(main)
        // Two menu presses give three tabs in the list's order. The third tab is the one shown.
        val (closed, second, third) = app.component.tabList
        val taps = openTabs(main)

        // After row 0 is deleted the list shifts up, so row 1 is now the third tab.
        row(taps, 0).findViewById<View>(R.id.btnDelete).performClick()
        row(taps, 1).findViewById<View>(R.id.itemContent).performClick()
        // TAB_SELECTED is the position after the delete: 1 here, not 2 as it was before.
        assertEquals(1, shadowOf(taps).resultIntent.getIntExtra("TAB_SELECTED", -1))
        back(main, taps)
        // tabRemove holds the positions removed on the tabs screen. peekContent reads them without
        // marking the event as handled.
        assertEquals(listOf(0), app.component.tabRemove.value!!.peekContent())

        assertEquals(listOf(second.id, third.id), app.component.tabList.map { it.id })
        // With the closed tab gone, index 1 holds the third tab, and currentTabId follows it.
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(third.id, shownTabId(main))
        assertEquals(third.id, app.component.currentTabId)
        assertTrue(main.supportFragmentManager.fragments.none { it.arguments?.getLong("TAB_ID") == closed.id })
    }
}
