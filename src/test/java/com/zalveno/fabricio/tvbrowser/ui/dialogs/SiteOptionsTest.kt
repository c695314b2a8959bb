/*
 * Tests DialogSiteOptions, opened from a tab's site button. Its switches are written to the
 * database for the page's host and the current user as soon as they change. Accept reloads the
 * page, and translate loads a translate URL with the page URL encoded in it. A second test works
 * on the database's select and upsert alone and shows that rows are kept per user id and host.
 * click() idles the main Looper after each press, so posted work has run before anything is
 * checked.
 */
package com.zalveno.fabricio.tvbrowser.ui.dialogs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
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
import org.robolectric.shadows.ShadowDialog

/** Site options (issue 11): DialogSiteOptions per host and user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SiteOptionsTest {

    private lateinit var app: App

    @Before
    fun fresh() {
        app = Device.prepare()
    }

    /**
     * Every click idles the main Looper, so dialogs, saves and loads posted by the press are done
     * before the next step.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the latest dialog's decorView so its contents can be found by id like any other
     * view.
     */
    private fun openSiteOptions(tab: TabFragment): View {
        click(tab.requireView(), R.id.btnOptionsSite)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun switchesAreSavedForTheHostAcceptReloadsTranslateLoads() {
        val tab = Device.openTab()
        val web = tab.getWebView()
        web.loadUrl("http://example.com/news?id=5&color=red")
        // Tells the tab's WebViewClient that the page started, as a real load would. The dialog's
        // title below is the host taken from this URL.
        shadowOf(web).webViewClient.onPageStarted(web, "http://example.com/news?id=5&color=red", null)

        var dialog = openSiteOptions(tab)
        assertEquals("example.com", dialog.findViewById<TextView>(R.id.tvTitle).text)
        // The page is plain http, and the dialog shows msg_http for it.
        assertEquals(app.getText(R.string.msg_http), dialog.findViewById<TextView>(R.id.tvMessagehttp).text)
        // Each row click flips its switch and saves right away. From the defaults (adblock on, the
        // other two off) this leaves redirect and dark on and adblock off.
        click(dialog, R.id.contentRedirect)
        click(dialog, R.id.contentDark)
        click(dialog, R.id.contentAdblock)
        val saved = app.component.dataBase.select(app.component.userId, "example.com")
        assertTrue(saved.blockRedirect && saved.darkMode && !saved.adbBlock)
        click(dialog, R.id.btnAccept)
        // Accept reloads the page once so the new options apply to it.
        assertEquals(1, shadowOf(web).reloadInvocations)

        dialog = openSiteOptions(tab)
        // A reopened dialog reads its switches back from the saved row.
        assertTrue(dialog.findViewById<SwitchCompat>(R.id.switchRedirect).isChecked)
        assertFalse(dialog.findViewById<SwitchCompat>(R.id.switchAdblock).isChecked)
        click(dialog, R.id.btnTranslate)
        // The u parameter is the page URL percent-encoded: ":" becomes %3A, "/" %2F, "?" %3F, "="
        // %3D and "&" %26. tl=en asks for English.
        assertEquals("https://translate.google.com/translate?tl=en&js=y&ie=UTF-8&u=http%3A%2F%2Fexample.com%2Fnews%3Fid%3D5%26color%3Dred", web.url)
    }

    @Test
    fun siteOptionsArePerUser() {
        val db = app.component.dataBase
        // select gives a row with default values even when none is stored, and upsert writes it
        // back. Users 1 and 2 each get their own row for the same host.
        db.upsert(db.select(1, "example.com").apply { adbBlock = false })
        db.upsert(db.select(2, "example.com").apply { blockRedirect = true })
        // A second change by user 2 updates only user 2's row.
        db.upsert(db.select(2, "example.com").apply { darkMode = true })

        val first = db.select(1, "example.com")
        // Only user 1 turned adblock off. Redirect and dark mode stay at their default off.
        assertTrue(!first.adbBlock && !first.blockRedirect && !first.darkMode)
        val second = db.select(2, "example.com")
        // adbBlock was never set for user 2 and keeps its default on, so user 1's change did not
        // reach user 2's row.
        assertTrue(second.adbBlock && second.blockRedirect && second.darkMode)
    }
}
