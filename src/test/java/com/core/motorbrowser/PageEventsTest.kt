/*
 * Checks what page events do to the browser screen by calling the tab's AdWebClient and
 * AdWebChromeClient with hand-built hit-test results, handlers and chooser params. Most tests go
 * through openMain, which starts ChooseUserActivity, picks the first profile, starts the activity
 * it launches and keeps that MainActivity and the WebView of the tab on show. A few tests build a
 * bare Activity and an AdWebClient with null arguments instead. PressedNode, installed through
 * @Config, answers the WebView's long-press calls from companion fields that closeScreens resets.
 * Auth and SSL handler calls are recorded in calls so each test checks which of proceed or cancel
 * was reached.
 */
package com.core.motorbrowser

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obrora.FullScreenView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.models.UrlNext
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration
import java.util.Date

/**
 * What a page does to the browser screen. The test plays the WebView: it calls the tab's own
 * AdWebClient and AdWebChromeClient as the WebView would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", shadows = [PageEventsTest.PressedNode::class])
class PageEventsTest {

    /**
     * The WebView's part on a long press: it hands out its thread's handler and writes the pressed
     * node's link and image into the message.
     */
    @Implements(WebView::class)
    class PressedNode : ShadowWebView() {
        /**
         * Returns a main-looper handler, so messages sent for the pressed node are delivered on
         * the looper the tests drain.
         */
        @Implementation
        fun getHandler(): Handler = Handler(Looper.getMainLooper())

        @Implementation
        fun requestFocusNodeHref(message: Message?) {
            // Writes the companion's link under "url" and image under "src"; a null message is
            // ignored.
            message?.data?.apply { putString("url", link); putString("src", image) }
        }

        companion object {
            var link = ""
            var image = ""
        }
    }

    /**
     * Controllers are kept in start order so they can be closed in reverse, with the later
     * activity closed first.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    private lateinit var main: MainActivity
    private lateinit var web: TabBrowser
    /**
     * A getter, so each use reads the client currently installed on the tab's WebView; it fails
     * with ClassCastException if that client is not an AdWebClient.
     */
    private val client get() = shadowOf(web).webViewClient as AdWebClient
    private val chrome get() = web.mAdWebChromeClient
    /**
     * Ordered log of handler calls; tests clear it between the proceed and cancel halves.
     */
    private val calls = mutableListOf<String>()

    @After
    fun closeScreens() {
        PressedNode.link = ""
        PressedNode.image = ""
        // Closing in reverse finishes MainActivity before the ChooseUserActivity that launched it.
        opened.asReversed().forEach { it.close() }
    }

    private fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start and resume, and Device.settle() then
        // lets posted startup work finish before the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().also { opened += it; Device.settle() }.get()
    }

    /** From the program's start: profiles, the first one, the browser with its tab. */
    private fun openMain(): App {
        val app = Device.prepare()
        val choose = start<ChooseUserActivity>(Intent(app, ChooseUserActivity::class.java))
        // Requires at least one profile row laid out at position 0; clicking its image chooses
        // that profile.
        choose.findViewById<RecyclerView>(R.id.recyclerUsers).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.contentImage).performClick()
        // Starts the activity that the chooser launched, typed as MainActivity by the assignment.
        main = start(Device.nextStarted(choose)!!)
        // Keeps the WebView of the tab on show at start; later tests that open tabs still use this
        // one.
        web = tab().getWebView()
        return app
    }

    /** The tab on show. */
    private fun tab() = main.tabsFragmentAdapter.getFragment(main.viewPager.currentItem) as TabFragment

    private fun longPress(type: Int, extra: String): AlertDialog {
        // The hit-test type and extra decide which menu the long-press listener builds.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra))
        // The listener must consume the long press, or the assertion fails.
        assertTrue(shadowOf(web).onLongClickListener.onLongClick(web))
        // Advances the main looper clock by 100 ms so the node request round trip through the
        // handler and any delayed posts up to then run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Auth handler that only records "proceed user password" or "cancel".
     */
    private fun authHandler() = object : HttpAuthHandler() {
        override fun proceed(username: String, password: String) { calls += "proceed $username $password" }
        override fun cancel() { calls += "cancel" }
    }

    /**
     * SSL handler that records which of its two answers was given.
     */
    private fun sslHandler() = object : SslErrorHandler() {
        override fun proceed() { calls += "proceed" }
        override fun cancel() { calls += "cancel" }
    }

    /**
     * A certificate issued to CN=shop.test by CN=Test CA; only these two names are checked in the
     * dialog text.
     */
    private val certificate = SslCertificate("CN=shop.test", "CN=Test CA", Date(0), Date(0))

    @Test
    fun longPressOnALinkOpensCopiesSharesDownloadsAndOpensItInANewTab() {
        val app = openMain()
        val link = "https://files.test/docs/report.pdf"

        val menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)
        // The menu title is the pressed link.
        assertEquals(link, shadowOf(menu).title)
        // A plain link gets the same options_image entries as a plain image.
        assertEquals(main.resources.getStringArray(R.array.options_image).toList(), shadowOf(menu).items.map { it.toString() })
        // Each entry closes the menu, so the long press is repeated for every entry; entry 0 loads
        // the link in this tab.
        shadowOf(menu).clickOnItem(0)
        assertEquals(link, shadowOf(web).lastLoadedUrl)

        shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(2)
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())

        shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(3)
        // The share goes out as a chooser whose EXTRA_INTENT carries the link as EXTRA_TEXT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT))

        shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(4)
        Device.settle()
        // The file name is the last path segment: .../docs/report.pdf gives report.pdf.
        assertEquals("report.pdf", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvFileName).text.toString())

        val tabs = app.component.tabList.size
        shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(1)
        Device.settle()
        // Entry 1 adds exactly one tab, appended last, holding the link.
        assertEquals(tabs + 1, app.component.tabList.size)
        assertEquals(link, app.component.tabList.last().url)
    }

    @Test
    fun longPressOnALinkedImageAddsTheImageOptions() {
        openMain()
        // These values are what requestFocusNodeHref writes into the message, while the hit-test
        // extra carries only the image.
        PressedNode.link = "https://shop.test/item/7"
        PressedNode.image = "https://shop.test/img/7.jpg"

        val menu = longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, PressedNode.image)
        // The title comes from the node's link, not from the hit-test extra.
        assertEquals(PressedNode.link, shadowOf(menu).title)
        assertEquals(main.getString(R.string.opt_image), shadowOf(menu).items.last().toString())
        // Six entries, with the image entry last at index 5.
        assertEquals(6, shadowOf(menu).items.size)

        shadowOf(menu).clickOnItem(5)
        val imageMenu = ShadowAlertDialog.getLatestAlertDialog()
        // The image submenu is titled with the image address; its entry 0 loads the image in the
        // tab.
        assertEquals("Image: ${PressedNode.image}", shadowOf(imageMenu).title)
        shadowOf(imageMenu).clickOnItem(0)
        assertEquals(PressedNode.image, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun longPressOnAPlainImageOffersTheLinkEntriesOnly() {
        openMain()
        val menu = longPress(WebView.HitTestResult.IMAGE_TYPE, "https://shop.test/img/8.jpg")
        // A plain image's menu gets the "Image: " title prefix, but its entries are the plain link
        // list with no image entry.
        assertEquals("Image: https://shop.test/img/8.jpg", shadowOf(menu).title)
        assertEquals(main.resources.getStringArray(R.array.options_image).toList(), shadowOf(menu).items.map { it.toString() })
    }

    @Test
    fun httpLoginProceedsWithTheTypedUserAndPasswordAndCancelCancels() {
        openMain()
        // The login dialog is titled with the host, not the realm.
        client.onReceivedHttpAuthRequest(web, authHandler(), "intranet.test", "staff")
        val login = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("intranet.test", shadowOf(login).title)
        login.findViewById<EditText>(R.id.username).setText("ana")
        login.findViewById<EditText>(R.id.password).setText("s3cret")
        // Positive hands the typed user and password to proceed, once and with nothing else.
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Device.settle()
        assertEquals(listOf("proceed ana s3cret"), calls)

        calls.clear()
        client.onReceivedHttpAuthRequest(web, authHandler(), "intranet.test", "staff")
        // Negative only cancels; the fresh handler's call goes into the cleared log.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Device.settle()
        assertEquals(listOf("cancel"), calls)
    }

    @Test
    fun sslErrorDialogShowsTheErrorAndCertificateProceedProceedsAndCancelCancels() {
        openMain()
        client.onReceivedSslError(web, sslHandler(), SslError(SslError.SSL_UNTRUSTED, certificate, "https://shop.test/"))
        val warning = ShadowAlertDialog.getLatestAlertDialog()
        val message = shadowOf(warning).message.toString()
        // The message starts with the error name, then the URL line, followed by the certificate
        // details.
        assertTrue(message, message.startsWith("Error: Untrusted CA\nURL: https://shop.test/\n"))
        assertTrue(message, message.contains("CN=shop.test") && message.contains("CN=Test CA"))
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Device.settle()
        assertEquals(listOf("proceed"), calls)

        calls.clear()
        // A different error code behaves the same for the buttons; negative cancels.
        client.onReceivedSslError(web, sslHandler(), SslError(SslError.SSL_EXPIRED, certificate, "https://shop.test/"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Device.settle()
        assertEquals(listOf("cancel"), calls)
    }

    @Test
    fun sslErrorCodesNameTheirErrorAndAnUnknownOneShowsItsNumber() {
        val activity = start<Activity>(Intent(Device.prepare(), Activity::class.java))
        // Built with nulls around the activity, and later fed a null WebView, so the SSL dialog
        // needs only the activity.
        val client = AdWebClient(null, activity, null, null)
        fun shown(code: Int): String {
            client.onReceivedSslError(null, sslHandler(), SslError(code, certificate, "https://shop.test/"))
            // Only the first line, the error name, is compared.
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().substringBefore("\n")
        }
        val names = listOf("Not yet valid", "Expired", "Hostname mismatch", "Untrusted CA", "Invalid date", "Unknown error")
        val codes = listOf(SslError.SSL_NOTYETVALID, SslError.SSL_EXPIRED, SslError.SSL_IDMISMATCH,
            SslError.SSL_UNTRUSTED, SslError.SSL_DATE_INVALID, SslError.SSL_INVALID)
        // The six known codes map in order to their names, for example SSL_IDMISMATCH to "Hostname
        // mismatch".
        assertEquals(names.map { "Error: $it" }, codes.map { shown(it) })
        // a code SslError does not know leaves no error set: primary error -1
        assertEquals("Error: Unknown error -1", shown(SslError.SSL_MAX_ERROR))
    }

    @Test
    fun fileInputOpensThePickerAndTheChosenFileOrNoneGoesBackToThePage() {
        openMain()
        // Every callback value is recorded, with null kept as null, so both how often and what
        // arrived are checked.
        val answers = mutableListOf<List<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            // The chooser uses this intent to start the picker.
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }

        // True tells the WebView that the chrome client took the request and will answer through
        // the callback.
        assertTrue(chrome.onShowFileChooser(web, { answers += it?.toList() }, params))
        Device.settle()
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // RESULT_OK with a data Uri reaches the page as a one-element list.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/photo/5")))
        Device.settle()
        assertEquals(listOf(listOf(Uri.parse("content://media/photo/5"))), answers)

        chrome.onShowFileChooser(web, { answers += it?.toList() }, params)
        Device.settle()
        // A cancelled pick with no data intent still calls back once, with null.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        Device.settle()
        assertEquals(2, answers.size)
        assertNull(answers[1])
    }

    @Test
    fun fullScreenVideoCoversThePageUntilItIsHidden() {
        openMain()
        val page = main.findViewById<View>(R.id.contentMain)
        val full = main.findViewById<FullScreenView>(R.id.fullScreenVideo)
        val video = View(main)

        // An empty custom-view callback is enough, since the test hides the view itself.
        chrome.onShowCustomView(video) {}
        // The page is made INVISIBLE rather than GONE, and the video becomes the full-screen
        // container's first child.
        assertEquals(View.INVISIBLE, page.visibility)
        assertEquals(View.VISIBLE, full.visibility)
        assertSame(video, full.getChildAt(0))

        chrome.onHideCustomView()
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(View.GONE, full.visibility)
        // Hiding removes the video and collapses the container back to GONE.
        assertEquals(0, full.childCount)
    }

    @Test
    fun progressBarFollowsTheLoadAndHidesAtOneHundred() {
        openMain()
        val bar = main.findViewById<ProgressBar>(R.id.progressbar)

        chrome.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        // Below 100 the bar is shown and holds the reported value.
        assertEquals(40, bar.progress)

        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun darkThemeColourPaintsTheToolbarAndALightOneKeepsTheBaseColour() {
        openMain()
        val toolbar = main.findViewById<View>(R.id.toolbarHeader)

        // Page start evaluates a script whose callback the test answers with a JSON-quoted colour
        // string, as the WebView would.
        client.onPageStarted(web, "https://night.test/", null)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"#1a237e\"")
        assertEquals(Color.parseColor("#1a237e"), (toolbar.background as ColorDrawable).color)
        // The dark colour paints both the toolbar background and the status bar.
        assertEquals(Color.parseColor("#1a237e"), main.window.statusBarColor)

        client.onPageStarted(web, "https://day.test/", null)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"#fafafa\"")
        // A light colour leaves the toolbar on color_base_toolbar.
        assertEquals(ContextCompat.getColor(main, R.color.color_base_toolbar), (toolbar.background as ColorDrawable).color)
    }

    @Test
    fun pageStartHistoryAndFinishReachTheTab() {
        val app = openMain()
        val tab = tab()
        val url = "https://news.test/page/2"
        // Loads first so the WebView's URL matches the events that follow.
        web.loadUrl(url)

        client.onPageStarted(web, url, null)
        assertEquals("news.test/page/2", main.findViewById<TextView>(R.id.urlWebView).text.toString())

        client.doUpdateVisitedHistory(web, url, false)
        // The newest visit is first in the history.
        assertEquals(url, app.component.getHistoric().first().url)

        tab.urlNext = UrlNext("https://news.test/page/*#", 2)
        client.onPageFinished(web, url)
        // The next-page pattern stays set while the finished page is news.test/page/2.
        assertNotNull(tab.urlNext)
        web.loadUrl("https://other.test/")
        client.onPageFinished(web, "https://other.test/")
        // It is cleared once a page on another site finishes.
        assertNull(tab.urlNext)
    }

    @Test
    fun blockedRedirectsLetOnlyTheSameSiteThroughWithOrWithoutWww() {
        val activity = start<Activity>(Intent(Device.prepare(), Activity::class.java))
        val page = WebView(activity).apply { loadUrl("https://www.shop.test/list") }
        val client = AdWebClient(null, activity, null, null).apply { canRedirect = false }

        assertFalse(client.shouldOverrideUrlLoading(page, "https://shop.test/item/7"))
        // The same host with or without www passes, on http as well as https.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://www.shop.test/cart"))
        assertTrue(client.shouldOverrideUrlLoading(page, "https://ads.test/shop.test"))
        // A host that only has shop.test in its path, or a different subdomain such as
        // m.shop.test, is stopped.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://m.shop.test/"))
    }

    @Test
    fun intentLinkNoAppTakesOpensItsWebFallbackAndOnlyAWebOne() {
        val app = Device.prepare()
        val activity = start<Activity>(Intent(app, Activity::class.java))
        val page = WebView(activity)
        val client = AdWebClient(null, activity, null, null)
        // Unresolvable intents now throw, so the client falls back.
        shadowOf(app).checkActivities(true)

        assertTrue(client.shouldOverrideUrlLoading(page,
            "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fscan.test%2Fhelp%3Fa%3D1;end"))
        // The encoded fallback is decoded and loaded in the page.
        assertEquals("https://scan.test/help?a=1", shadowOf(page).lastLoadedUrl)

        assertTrue(client.shouldOverrideUrlLoading(page, "intent://pay/#Intent;S.browser_fallback_url=market%3A%2F%2Fdetails;end"))
        Device.settle()
        // A fallback with a non-web scheme is not loaded, so the last loaded URL stays on the
        // earlier address.
        assertEquals("https://scan.test/help?a=1", shadowOf(page).lastLoadedUrl)
        // Instead, the activity-not-found message is posted to SHOW_ERROR.
        assertEquals(app.getString(R.string.msn_activity_not_found), LiveDataBrowser.SHOW_ERROR.value!!.peekContent())
    }
}
