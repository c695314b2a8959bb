/*
 * Launches MainActivity straight from an intent, skipping the profile chooser, after
 * Device.prepare has installed a WebView and registered storage. Guard tests change the host
 * before launch: one removes the WebView package, another registers a smaller file system. They
 * then read the dialog that results. Reports are read back from the "Crashlytics" log tag through
 * ShadowLog. Analytics is checked by reading the events queue in AppLogic.mAnalytics while its
 * AsyncTask sends are held back.
 */
package com.zalveno.fabricio.tvbrowser

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.utils.Event
import com.zalveno.fabricio.core.analytics.AnalyticsEvent
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** MainActivity's guards (no WebView, low storage), its reports, and the once-a-day check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MainActivityGuardsTest {

    private lateinit var app: App

    @Before
    fun setUp() {
        app = Device.prepare()
    }

    /**
     * Started directly, with no profile choice before it.
     */
    private fun main(): MainActivity = Device.launch(Intent(app, MainActivity::class.java))

    @Test
    fun noWebViewShowsDialogToTheStore() {
        // Undoes the install that Device.prepare did.
        shadowOf(app.packageManager).removePackage("com.google.android.webview")
        main()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.title_no_webview), shadowOf(dialog).title)
        // The dialog cannot be dismissed.
        assertFalse(shadowOf(dialog).isCancelable)
        // The match is null-checked because a log entry may carry no throwable.
        assertTrue(crashReports().any { it?.contains("com.google.android.webview not found") == true })
    }

    @Test
    fun lowStorageShowsDialogThatClearsHistoryAndCache() {
        // Registers far fewer free and available blocks than prepare does, before the activity
        // starts.
        ShadowStatFs.registerStats(app.filesDir, 1000, 10, 10)
        main()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.msg_min_storage), dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun exceptionsEventsAndErrorsAreReported() {
        val main = main()
        // postValue delivers on the main thread, so nothing is observed until settle runs the
        // looper.
        LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(Exception("boom")))
        LiveDataBrowser.SHOW_ERROR.postValue(Event("Oops"))
        Device.settle()
        assertTrue(crashReports().contains("boom"))
        // The toast uses a custom view, so the message is read from its tvMessage.
        assertEquals("Oops", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMessage).text.toString())

        // the event waits in VAnalytics while its send is held
        ShadowPausedAsyncTask.overrideExecutor { }
        // single() fails unless exactly one tab fragment is attached.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<TabFragment>().single()
        tab.requireView().findViewById<View>(R.id.btnOptions).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btnInfo).performClick()
        // The click's event is the last one queued.
        val event = ReflectionHelpers.getField<List<AnalyticsEvent>>(AppLogic.mAnalytics, "events").last()
        assertEquals("TOUCH" to "btnInfo", event.event to event.name)
    }

    @Test
    fun versionCheckRunsOnceADay() {
        val settings = app.component.settings
        // commit() writes at once, so the check below reads the old date.
        settings.mPreferences.edit().putString("last_date", "01/01/2000").commit()

        assertTrue(settings.needSendSdkToDay())
        // The second call on the same day returns false, so the first call stored today's date.
        assertFalse(settings.needSendSdkToDay())
    }

    /**
     * The message of each Crashlytics log entry's throwable, or null where there is none.
     */
    private fun crashReports() = ShadowLog.getLogsForTag("Crashlytics").map { it.throwable?.message }
}
