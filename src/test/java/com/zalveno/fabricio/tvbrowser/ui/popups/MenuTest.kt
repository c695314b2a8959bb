/*
 * Tests the PopSettings menu, opened from the options button of MainActivity's only TabFragment.
 * menu() opens the popup and returns its content view. choose() opens it again, clicks one entry
 * and asserts the popup is closed, so every entry tried must dismiss it. The tests check which
 * screens the entries start, the desktop and mouse switches in settings, copy and share of the
 * current URL, back and forward on the WebView, the suggestions fragment shown over the tab, the
 * update entry that follows BrowserViewModel.NEED_UPDATE, and the close-app question. The about
 * screen is launched directly.
 */
package com.zalveno.fabricio.tvbrowser.ui.popups

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.core.motorbrowser.utils.Event
import com.core.motorbrowser.viewmodels.BrowserViewModel
import com.zalveno.fabricio.core.AstAboutActivity
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.activities.BookmarsAndFavoritesActivity
import com.zalveno.fabricio.tvbrowser.ui.activities.DownloadsActivity
import com.zalveno.fabricio.tvbrowser.ui.fragments.SuggestionFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.profile.ProfileActivity
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.ByteArrayOutputStream

/** The menu (PopSettings) over a tab of MainActivity, each of its entries, suggestions and about. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MenuTest {

    private lateinit var app: App
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        app = Device.prepare()
        // MainActivity is launched fresh for each test. Every helper below reads its single tab
        // and the application's latest popup.
        main = Device.launch(Intent(app, MainActivity::class.java))
    }

    @Test
    fun menuShowsUserPhotoAndOpensScreens() {
        // The photo is stored as Base64 text of an 8x8 PNG. The menu decodes it back into a
        // BitmapDrawable.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        app.component.updateUser(app.component.getUser(1)!!.apply { this.photo = Base64.encodeToString(photo.toByteArray(), Base64.DEFAULT) })
        assertTrue(menu().findViewById<ImageView>(R.id.imageProfile).drawable is BitmapDrawable)

        val screens = mapOf(
            R.id.contentImageProfile to ProfileActivity::class.java, R.id.btnOtherUsers to ChooseUserActivity::class.java,
            R.id.btnFavorites to BookmarsAndFavoritesActivity::class.java, R.id.btnDownloads to DownloadsActivity::class.java,
            R.id.btnInfo to AstAboutActivity::class.java
        )
        // Each entry is chosen from a newly opened menu, and nextStartedActivity takes exactly one
        // started intent per entry.
        screens.forEach { (entry, screen) ->
            choose(entry)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }
        choose(R.id.contentImageProfile)
        // The profile entry passes the current user's id, 1 here, in "user_id".
        assertEquals(1, shadowOf(main).nextStartedActivity.getIntExtra("user_id", 0))
    }

    @Test
    fun menuSwitchesAndUrlEntries() {
        val settings = app.component.settings
        // Both switches start off, so one press each turns them on.
        choose(R.id.btnDesktop)
        choose(R.id.btnMouse)
        assertTrue(settings.isActiveDesktop())
        assertTrue(settings.isActiveMouse())

        choose(R.id.btnCopy)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The tab is on the home page, so copy puts its URL on the clipboard.
        assertEquals("https://google.es", clip.getItemAt(0).text.toString())
        choose(R.id.btnOnShare)
        // Share starts a chooser. The share intent with the URL in EXTRA_TEXT sits inside it as
        // EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://google.es", share.getStringExtra(Intent.EXTRA_TEXT))

        choose(R.id.btnNewTap)
        Device.settle()
        assertEquals(2, app.component.tabList.size)
    }

    @Test
    fun menuPageEntries() {
        val web = tab().getWebView()
        // Two history entries give the WebView somewhere to go back and forward to. The shadow
        // counts each call.
        listOf("https://google.es", "https://a.example/").forEach { shadowOf(web).pushEntryToHistory(it) }
        choose(R.id.btnOnBack)
        choose(R.id.btnOnFordware)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertEquals(1, shadowOf(web).goForwardInvocations)

        choose(R.id.btnNextPage)
        // The next-page entry answers with a dialog and not with a navigation.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun suggestionsOpenOverTheTabAndSendThanks() {
        // The back button of the suggestions fragment removes it from fragment_content.
        suggestions().requireView().findViewById<View>(R.id.btnOnback).performClick()
        Device.settle()
        assertNull(main.supportFragmentManager.findFragmentById(R.id.fragment_content))

        val suggestion = suggestions()
        suggestion.requireView().findViewById<EditText>(R.id.edittext).setText("Más rápido, por favor")
        suggestion.requireView().findViewById<View>(R.id.btnSend).performClick()
        // Settled five times before the thanks dialog is looked for.
        repeat(5) { Device.settle() }

        val thanks = ShadowDialog.getLatestDialog()
        assertEquals("Thanks for your comments", thanks.findViewById<TextView>(R.id.astMessage).text.toString())
        thanks.findViewById<View>(R.id.astBtnPositive).performClick()
        Device.settle()
        assertFalse(thanks.isShowing)
        // Closing the thanks dialog also removes the suggestions fragment.
        assertNull(main.supportFragmentManager.findFragmentById(R.id.fragment_content))
    }

    @Test
    fun aboutShowsNameAndVersion() {
        // Launched directly, not from the menu. The name and version label are read from the
        // screen.
        val about = Device.launch<AstAboutActivity>(Intent(app, AstAboutActivity::class.java))
        assertEquals("TV Browser", about.findViewById<TextView>(R.id.astAppName).text.toString())
        assertEquals("Version 6.0.2", about.findViewById<TextView>(R.id.astVersion).text.toString())
    }

    @Test
    fun privacyOptionsAnswerShowsNoErrorWhenConsentNotRequired() {
        choose(R.id.btnConsents)
        // When consent is not required, the privacy entry shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun updateIndicatorAndEntryOpenStorePage() {
        val indicator = tab().requireView().findViewById<View>(R.id.updateIndicator)
        // The indicator and the menu's update entry both stay hidden until an update is reported.
        assertEquals(View.GONE, indicator.visibility)
        assertEquals(View.GONE, menu().findViewById<View>(R.id.btnUpdate).visibility)

        // ViewModelProvider(main) returns the same activity-scoped model that MainActivity
        // observes. Posting Event(true) shows the indicator once the post has been delivered.
        ViewModelProvider(main)[BrowserViewModel::class.java].NEED_UPDATE.postValue(Event(true))
        Device.settle()
        assertEquals(View.VISIBLE, indicator.visibility)
        choose(R.id.btnUpdate)
        // Without checking for activities, the first store intent, with the market scheme, is the
        // one recorded.
        assertEquals("market", shadowOf(main).nextStartedActivity.data?.scheme)

        // checkActivities(true) makes startActivity fail for intents that no activity resolves.
        // Only the https store page is registered, so the market intent fails and the entry falls
        // back to the https page.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tvbrowser")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Web" } })
        choose(R.id.btnUpdate)
        assertEquals("https", shadowOf(main).nextStartedActivity.data?.scheme)
    }

    @Test
    fun closeAppAsksFirst() {
        choose(R.id.btnCloseApp)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        // Close asks first with options_close_app. The dialog stays open here.
        assertEquals(app.getString(R.string.options_close_app), ask.findViewById<TextView>(R.id.astMessage).text.toString())
    }

    private fun suggestions(): SuggestionFragment {
        choose(R.id.btnSuggestion)
        Device.settle()
        // The cast fails if fragment_content holds anything other than SuggestionFragment.
        return main.supportFragmentManager.findFragmentById(R.id.fragment_content) as SuggestionFragment
    }

    /**
     * single() throws unless exactly one TabFragment exists.
     */
    private fun tab(): TabFragment = main.supportFragmentManager.fragments.filterIsInstance<TabFragment>().single()

    /** Opens the menu from the tab's toolbar and gives its view. */
    private fun menu(): View {
        tab().requireView().findViewById<View>(R.id.btnOptions).performClick()
        return shadowOf(app).latestPopupWindow.contentView
    }

    private fun choose(entry: Int) {
        val popup = menu()
        popup.findViewById<View>(entry).performClick()
        // Each tested entry must close the menu after its click.
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
    }
}
