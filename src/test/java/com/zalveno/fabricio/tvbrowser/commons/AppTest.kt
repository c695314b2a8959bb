/*
 * Checks two jobs of App: asking for the current user's PIN again when MainActivity returns from
 * the background, and giving each user above the first a WebView data folder of its own. A PIN is
 * saved in settings, MainActivity is driven through its lifecycle by its ActivityController, and
 * the PIN dialog is taken from ShadowDialog and answered by typePin. The folder test clears the
 * WebViewFactory static field by reflection and runs onCreate again.
 */
package com.zalveno.fabricio.tvbrowser.commons

import android.content.Intent
import android.view.View
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogPin
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** App: the current user's PIN asked again when the app comes back, and a WebView folder per user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppTest {

    private lateinit var app: App

    @Before
    fun setUp() {
        app = Device.prepare()
    }

    @Test
    fun pinAskedWhenMainComesBackFromBackground() {
        app.component.settings.savePassword("1234")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        Device.settle()
        // The first start already asks for the PIN; typing it here dismisses that dialog, so the
        // later check sees only the prompt asked on return.
        typePin(ShadowDialog.getLatestDialog() as DialogPin, "1234")
        Device.settle()

        // Pausing and stopping, then restarting and resuming, is how the activity leaves for the
        // background and comes back.
        main.pause().stop()
        main.restart().start().resume()
        Device.settle()

        val pin = ShadowDialog.getLatestDialog() as DialogPin
        assertTrue(pin.isShowing)
        typePin(pin, "1234")
        assertFalse(pin.isShowing)
    }

    @Test
    fun noPinWhenMainOpensFromAnotherScreenOfTheApp() {
        app.component.settings.savePassword("1234")
        // ChooseUserActivity starts first, so MainActivity opens from another screen of the app
        // rather than from the background.
        Robolectric.buildActivity(ChooseUserActivity::class.java, Intent(app, ChooseUserActivity::class.java)).setup()
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        Device.settle()

        // getLatestDialog is null only if no dialog at all was shown during this test.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun userAboveOneGetsOwnWebViewFolder() {
        val factory = Class.forName("android.webkit.WebViewFactory")
        // Cleared first so the assertion reads the value this onCreate sets, not one left in the
        // static field earlier.
        ReflectionHelpers.setStaticField(factory, "sDataDirectorySuffix", null)
        // User 2 is expected to give the suffix "2".
        app.component.setCurrentUser(2)

        app.onCreate()

        assertEquals("2", ReflectionHelpers.getStaticField<String>(factory, "sDataDirectorySuffix"))
    }

    private fun typePin(dialog: DialogPin, pin: String) {
        // The list index equals the digit, so keys[it - '0'] maps a character to its button; for
        // example, "1234" clicks btnOne, btnTwo, btnTree, btnFour.
        val keys = listOf(R.id.btnCero, R.id.btnOne, R.id.btnTwo, R.id.btnTree, R.id.btnFour, R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine)
        pin.forEach { dialog.findViewById<View>(keys[it - '0']).performClick() }
    }
}
