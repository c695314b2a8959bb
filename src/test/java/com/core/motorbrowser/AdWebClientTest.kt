/*
 * Drives the browser tab's WebViewClient directly under Robolectric on a TV-sized landscape
 * screen, passing hand-built WebResourceRequest objects in place of real WebView traffic. Each
 * test gets the App from Device.prepare() and opens a tab with Device.openTab(), then reaches the
 * tab's own client through the shadow WebView. Site options are changed by clicking through the
 * options dialog, and the main looper is drained after each click so posted work lands before the
 * next assertion. The tests cover blocking from saved filter and hosts lists, the redirect lock
 * and its toast, non-web schemes handed to other apps, and the desktop user-agent toggle.
 */
package com.core.motorbrowser

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Ad blocking, redirects, schemes and desktop mode (issue 11), with the tests playing the WebView. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AdWebClientTest {

    /**
     * Assigned anew before every test; used for the adblock files directory, started activities
     * and string lookups.
     */
    private lateinit var app: App

    @Before
    fun fresh() {
        // Reassigned in @Before so no test sees the App state left by an earlier one.
        app = Device.prepare()
    }

    /**
     * Finds the view by id inside the given root, so the same helper works for the tab layout, a
     * dialog's decor view or a popup's content.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        // Click handlers can post work such as dismissing a dialog or showing a toast, and
        // draining the main looper makes that visible to the following assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the URL and the main-frame flag vary; every request is otherwise a user-initiated GET
     * with no headers, and the default of false makes it a subresource load.
     */
    private fun request(url: String, mainFrame: Boolean = false) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Reads the client that the tab installed on its WebView, so each call reaches the real client
     * instance.
     */
    private fun client(tab: TabFragment) = shadowOf(tab.getWebView()).webViewClient

    /** Lists as AdblockRulesLoader saves them: a filter list and a hosts file. */
    private fun writeLists() {
        // The non-null assertion makes the test fail at once if external storage gives no
        // directory.
        val dir = app.getExternalFilesDir("adblock")!!
        // A filter list with a comment line, two host-anchored rules (the second with a
        // third-party option) and one element-hiding rule.
        File(dir, "internal0.txt").writeText("[Adblock Plus 2.0]\n! comment\n||ads.example.com^\n||track.example.org^\$third-party\n##.banner\n")
        File(dir, "internal2.txt").writeText("# hosts\n127.0.0.1 localhost\n0.0.0.0 pixel.example.net\n")
    }

    private fun blocked(tab: TabFragment, url: String): Boolean {
        // A null response means the WebView loads the resource itself, so the request counts as
        // not blocked.
        val response = client(tab).shouldInterceptRequest(tab.getWebView(), request(url)) ?: return false
        // A response whose stream is empty on the first read (-1) counts as blocked; a response
        // that carries data would count as passed.
        return response.data.read() == -1
    }

    @Test
    fun listedHostsAreBlockedOthersPass() {
        writeLists()
        val tab = Device.openTab()
        val web = tab.getWebView()
        // The page's own main-frame load is never intercepted.
        assertNull(client(tab).shouldInterceptRequest(web, request(web.url!!, mainFrame = true)))
        assertTrue(blocked(tab, "https://ads.example.com/banner.js"))
        // A subdomain of a host-anchored rule is caught too.
        assertTrue(blocked(tab, "https://cdn.track.example.org/t.js"))
        assertTrue(blocked(tab, "http://pixel.example.net/p.gif"))
        assertFalse(blocked(tab, "https://www.example.com/app.js"))
        // The hosts entry for pixel.example.net does not reach its parent example.net.
        assertFalse(blocked(tab, "https://example.net/style.css"))
        // Plain-http parts of a secure page are not loaded either.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // With ad blocking off for the site, the listed hosts load.
        click(tab.requireView(), R.id.btnOptionsSite)
        // The latest dialog's decor view is the root used to find the site options views.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        click(dialog, R.id.contentAdblock)
        // Toggling the ad-block row and accepting turns blocking off for this site, so the same
        // URL that was blocked above now passes.
        click(dialog, R.id.btnAccept)
        assertFalse(blocked(tab, "https://ads.example.com/banner.js"))
    }

    @Test
    fun blockRedirectsStopsOtherDomainsWithTheToast() {
        val tab = Device.openTab()
        val web = tab.getWebView()
        // With the lock off by default, false lets the WebView follow a link to another domain.
        assertFalse(client(tab).shouldOverrideUrlLoading(web, request("https://elsewhere.example.com/")))

        click(tab.requireView(), R.id.btnOptionsSite)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        click(dialog, R.id.contentRedirect)
        click(dialog, R.id.btnAccept)

        assertFalse(client(tab).shouldOverrideUrlLoading(web, request("https://www.google.es/search?q=tv")))
        // True means the client consumed the navigation, so the page stays where it is.
        assertTrue(client(tab).shouldOverrideUrlLoading(web, request("https://elsewhere.example.com/")))
        // The toast is posted, so the looper is drained before it is read through its custom
        // view's tvMessage.
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMessage)
        assertEquals(app.getString(R.string.info_lock_redirect), toast.text)
    }

    @Test
    fun otherSchemesGoToAppsIntentFallsBackBlobDownloads() {
        val tab = Device.openTab()
        val web = tab.getWebView()
        val client = client(tab)

        // A market: link is consumed and sent out as an ACTION_CHOOSER that wraps the original URI
        // in EXTRA_INTENT.
        assertTrue(client.shouldOverrideUrlLoading(web, request("market://details?id=com.example")))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Uri.parse("market://details?id=com.example"), (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data)

        // No app takes it: an intent:// link opens its fallback address in the tab.
        shadowOf(app).checkActivities(true)
        val fallback = "https://shop.example.com/item?id=7"
        assertTrue(client.shouldOverrideUrlLoading(web, request(
            "intent://item/7#Intent;scheme=shop;package=com.example.shop;S.browser_fallback_url=${Uri.encode(fallback)};end")))
        // The fallback was URL-encoded inside the intent fragment, and the tab ends up on the
        // decoded address.
        assertEquals(fallback, web.url)

        assertTrue(client.shouldOverrideUrlLoading(web, request("blob:https://google.es/1234-abcd")))
        // The download dialog appears only after the posted work runs.
        shadowOf(Looper.getMainLooper()).idle()
        // The download listener (MainActivity) asks with DialogDownload.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvFileName))
    }

    @Test
    fun desktopSwitchSetsTheDesktopAgentAndReloads() {
        val tab = Device.openTab()
        val web = tab.getWebView()
        // Kept so the second toggle can be checked against the original mobile agent.
        val mobile = web.settings.userAgentString
        // Opens the options popup afresh on each call and returns its content view for the next
        // click.
        val menu = {
            click(tab.requireView(), R.id.btnOptions)
            shadowOf(app).latestPopupWindow.contentView
        }
        click(menu(), R.id.btnDesktop)
        assertTrue(app.component.isActiveDesktop)
        assertEquals(Browser.getDesktopUA(), web.settings.userAgentString)
        // Exactly one reload follows the switch to desktop mode.
        assertEquals(1, shadowOf(web).reloadInvocations)

        click(menu(), R.id.btnDesktop)
        assertFalse(app.component.isActiveDesktop)
        assertEquals(mobile, web.settings.userAgentString)
        // The reload count adds up across both toggles, so the switch back reloads once more, for
        // a total of 2.
        assertEquals(2, shadowOf(web).reloadInvocations)
    }
}
