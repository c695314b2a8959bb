/*
 * Checks that tabs are stored per user and restored. Each test prepares the app, picks a profile
 * through Device.chooseProfile to reach MainActivity, makes tabs from the options menu or the
 * component, and picks one through TapsActivity. Device.restart stands for a new process, after
 * which tabList and the current tab are compared with what was there before. shownTab always reads
 * the fragment at the ViewPager's current item, so the helpers act on whichever tab is showing.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.ui.activities.TapsActivity
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Tabs kept per user: across restarts of the app and profile switches, with the last selected
 * tab current.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class TabsManagerTest {

    private lateinit var app: App

    @Before
    fun newProcess() {
        app = Device.prepare()
    }

    private fun shownTab(main: MainActivity) = main.tabsFragmentAdapter.getFragment(main.viewPager.currentItem) as TabFragment

    /**
     * The tab's id comes from its fragment's TAB_ID argument.
     */
    private fun shownTabId(main: MainActivity) = shownTab(main).requireArguments().getLong("TAB_ID")

    private fun newTabFromMenu(main: MainActivity) {
        shownTab(main).requireView().findViewById<View>(R.id.btnOptions).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btnNewTap).performClick()
        Device.settle()
    }

    /** Opens the tabs screen from the tabs button and chooses the tab at [position]. */
    private fun chooseTab(main: MainActivity, position: Int) {
        shownTab(main).requireView().findViewById<View>(R.id.btnTabs).performClick()
        // The tabs button starts TapsActivity for a result; its request intent is kept so the
        // result can be sent back under the same request.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val taps = Device.launch<TapsActivity>(request)
        taps.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.itemContent).performClick()
        // receiveResult passes TapsActivity's result code and intent to main, which switches to
        // the chosen tab when settled.
        shadowOf(main).receiveResult(request, shadowOf(taps).resultCode, shadowOf(taps).resultIntent)
        Device.settle()
    }

    /** A link followed in the page: the WebView loads it, keeps it in its history and tells its client. */
    private fun visit(web: WebView, url: String) {
        web.loadUrl(url)
        // Pushed to the shadow's history so goBack has an earlier page, as in a real WebView.
        shadowOf(web).pushEntryToHistory(url)
        // Tells the app's client about the visit, which is how the tab learns its URL.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    }

    @Test
    fun tabsAndTheSelectedOneAreBackAfterARestart() {
        val main = Device.chooseProfile()
        newTabFromMenu(main)
        visit(shownTab(main).getWebView(), "https://example.com/a")
        visit(shownTab(main).getWebView(), "https://example.com/b")
        newTabFromMenu(main)
        // At this point there are three tabs (home, the visited one, the last new one), so
        // position 1 selects the visited tab.
        chooseTab(main, 1)
        // A snapshot of id and URL pairs, compared after the restart.
        val tabs = app.component.tabList.map { it.id to it.url }

        Device.restart(app)
        val again = Device.chooseProfile()
        assertEquals(tabs, app.component.tabList.map { it.id to it.url })
        assertEquals(1, again.viewPager.currentItem)
        assertEquals(tabs[1].first, shownTabId(again))
        // The page comes back with its own history.
        val web = shownTab(again).getWebView()
        assertEquals("https://example.com/b", web.url)
        // Going back reaches page a, so the tab's history survived the restart.
        web.goBack()
        assertEquals("https://example.com/a", web.url)
    }

    @Test
    fun theCurrentTabAfterARestartIsTheSavedOneOrElseTheLast() {
        app.component.createTab("https://example.com/a")
        app.component.createTab("https://example.com/b")
        // The destructuring relies on the home tab plus the two created ones, three tabs in all.
        val (home, a, b) = app.component.tabList
        app.component.selectedTab(a.id)
        Device.restart(app)
        assertEquals(a.id, app.component.currentTabId)

        // Closed as the tabs screen closes it, while it was the current tab.
        app.component.putDelete(a.id)
        app.deleteTab(a)
        app.component.notifyDelete()
        Device.restart(app)
        assertEquals(listOf(home.id, b.id), app.component.tabList.map { it.id })
        // The saved current tab is gone, so the last remaining tab, b, becomes current.
        assertEquals(b.id, app.component.currentTabId)
    }

    @Test
    fun eachUserSeesTheirOwnTabsAndTheirLastSelectedOne() {
        // Bea has an empty initialUrl, which is why her only tab loads about:blank below.
        val bea = app.component.createUser(User(0, name = "Bea", initialUrl = "")).toInt()
        val main = Device.chooseProfile(0)
        newTabFromMenu(main)
        // Position 0 picks the home tab, not the new one, so the saved selection differs from the
        // last tab made.
        chooseTab(main, 0)
        val own = app.component.tabList.map { it.id }

        val beas = Device.chooseProfile(1)
        // The second profile starts with one tab of its own and none of the first user's tabs.
        assertEquals(1, app.component.tabList.size)
        assertEquals(bea, app.component.tabList[0].idUser)
        assertEquals("about:blank", shadowOf(shownTab(beas).getWebView()).lastLoadedUrl)

        val back = Device.chooseProfile(0)
        assertEquals(own, app.component.tabList.map { it.id })
        // Returning to the first user restores that user's tabs and their selected position, 0.
        assertEquals(0, back.viewPager.currentItem)
        assertEquals(own[0], shownTabId(back))
    }
}
