/*
 * Checks UrlNext and the Next Page flow built on it. UrlNext turns a pattern with "*#" marks and a
 * start number into successive page URLs, and it keeps the pattern only for URLs on the same host.
 * In a tab, the first Next Page from the options menu opens a dialog for the pattern, and later
 * presses load the following page directly. After the tab moves to another host, Next Page asks
 * again. The tab's WebView loads nothing, so the test calls the client's onPageFinished itself
 * after each load.
 */
package com.zalveno.fabricio.tvbrowser.models

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Next page (issue 11): DialogNextPage and UrlNext. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class UrlNextTest {

    @Test
    fun pagingReplacesEveryMarkWithTheFollowingNumber() {
        // With start 4, the first call gives 5 and replaces both marks; each further call adds one
        // more.
        val next = UrlNext("https://comics.example.com/*#/page-*#.html", 4)
        assertEquals("https://comics.example.com/5/page-5.html", next.getNextPage())
        assertEquals("https://comics.example.com/6/page-6.html", next.getNextPage())
    }

    @Test
    fun hostCheckKeepsThePatternOnlyOnTheSameHost() {
        val next = UrlNext("https://comics.example.com/page/*#", 1)
        // Same host returns the same instance even with a different path and query, while another
        // host returns null.
        assertSame(next, next.hostAreEquals("https://comics.example.com/page/2?x=1"))
        assertNull(next.hostAreEquals("https://ads.example.net/page/2"))
    }

    @Test
    fun dialogLoadsThePageAndNextPageTheFollowingOnes() {
        val app = Device.prepare()
        val tab = Device.openTab()
        val web = tab.getWebView()
        val client = shadowOf(web).webViewClient
        // Idles the main looper after each click, so work the click posts has run before the next
        // check.
        val click = { root: View, id: Int -> root.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        // Next Page is always reached through the tab's options popup, just as the user reaches
        // it.
        val nextPage = {
            click(tab.requireView(), R.id.btnOptions)
            click(shadowOf(app).latestPopupWindow.contentView, R.id.btnNextPage)
        }

        nextPage()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findViewById<EditText>(R.id.tvUrl).setText("https://comics.example.com/page/*#")
        dialog.findViewById<EditText>(R.id.tvStart).setText("1")
        // The dialog previews the start number plus one, so a start of 1 shows page 2.
        assertEquals("https://comics.example.com/page/2", dialog.findViewById<TextView>(R.id.tvResult).text.toString())
        click(dialog, R.id.btnAccept)
        assertEquals("https://comics.example.com/page/2", web.url)
        client.onPageFinished(web, web.url)

        nextPage()
        // With the pattern kept, the second press loads page 3 without a dialog.
        assertEquals("https://comics.example.com/page/3", web.url)
        client.onPageFinished(web, web.url)

        // Another host drops the pattern, so Next Page asks again.
        web.loadUrl("https://news.example.org/")
        client.onPageFinished(web, web.url)
        // Remembers the latest dialog so that a new one can be told apart; the URL stays the same
        // because the dialog only asks.
        val asked = ShadowDialog.getLatestDialog()
        nextPage()
        assertEquals("https://news.example.org/", web.url)
        assertNotSame(asked, ShadowDialog.getLatestDialog())
    }
}
