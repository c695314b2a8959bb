/*
 * Robolectric tests of the start flow, opened with a launcher intent aimed at SplashActivity. On
 * the first launch the welcome panel shows and nothing starts until Continue is pressed; Continue
 * hides the panel, starts ChooseUserActivity and finishes the splash. A second launch in the same
 * app goes straight to ChooseUserActivity.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.content.Intent
import android.view.View
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Start: the welcome panel on the first launch, then consent and ads, then the profiles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SplashActivityTest {

    private lateinit var app: App

    @Before
    fun setUp() {
        app = Device.prepare()
    }

    /**
     * Matches what the home screen sends (ACTION_MAIN with CATEGORY_LAUNCHER), aimed explicitly at
     * SplashActivity.
     */
    private fun launcher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)

    @Test
    fun firstLaunchShowsWelcomeAndContinueLeadsToProfiles() {
        val splash = Device.launch<SplashActivity>(launcher())
        val welcome = splash.findViewById<View>(R.id.contentWelcome)
        assertEquals(View.VISIBLE, welcome.visibility)
        // No activity starts while the welcome panel waits for Continue.
        assertNull(shadowOf(splash).nextStartedActivity)

        splash.findViewById<View>(R.id.btnOnContinue).performClick()

        assertEquals(View.GONE, welcome.visibility)
        assertEquals(ChooseUserActivity::class.java.name, Device.nextStarted(splash, 10)?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun secondLaunchSkipsWelcome() {
        // This first launch is never continued, yet the second still skips the welcome, so showing
        // the panel once is enough to mark it seen.
        Device.launch<SplashActivity>(launcher())
        val splash = Device.launch<SplashActivity>(launcher())

        assertEquals(View.GONE, splash.findViewById<View>(R.id.contentWelcome).visibility)
        assertEquals(ChooseUserActivity::class.java.name, Device.nextStarted(splash, 10)?.component?.className)
    }
}
