/*
 * Robolectric tests of the cursor settings screen, both reached through the full choose-user,
 * browser and profile path and launched on its own, plus direct checks of cursor icon lookup and
 * one arrow tap. Every activity comes from start, which builds it from the intent's component
 * class, runs setup and records the controller in opened so that closeScreens shuts it after the
 * test. prepare stores a known cursor (0, 30, 5) first, so the back test can compare against it.
 * The first test keeps MainActivity open so that Apply's effect on its cursor view can be checked.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrora.HandlerDispatchKeyEvent
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.models.MouseOptions
import com.zalveno.fabricio.tvbrowser.service.CursorEvent
import com.zalveno.fabricio.tvbrowser.service.HandleKeyEventResult
import com.zalveno.fabricio.tvbrowser.ui.profile.ProfileActivity
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Cursor settings: reached from the profile, listing the cursors, Apply and Back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CursorSettingsTest {

    /**
     * Holds every controller that start built; closeScreens walks it reversed, so a screen closes
     * before the one that launched it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() = opened.asReversed().forEach { it.close() }

    /**
     * The activity class is read from the intent's component, so the intent must name an explicit
     * class (the !! throws otherwise), and T must match that class because the cast is unchecked.
     */
    private fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { opened += it; Device.settle() }.get()
    }

    /** The app with the default cursor saved (code 0, 30 px, velocity 5). */
    private fun prepare(mouse: Boolean = false): App {
        val app = Device.prepare()
        // These four values are the baseline that backLeavesWithoutSavingTheChoice expects to find
        // unchanged as listOf(0, 30, 5); changing one means changing that assertion.
        app.component.settings.apply { saveActiveMouse(mouse); saveCursor(0); saveMouseSizePx(30); saveCursorVelocity(5) }
        return app
    }

    @Test
    fun fromTheProfileAfterTheAdStepApplySavesTheChoiceAndTheCursorShowsItAtOnce() {
        // The first test saves true for the active mouse; the back test keeps the default false.
        val app = prepare(mouse = true)
        val choose = start<ChooseUserActivity>(Intent(app, ChooseUserActivity::class.java))
        choose.findViewById<RecyclerView>(R.id.recyclerUsers).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.contentImage).performClick()
        // Each screen is started from the intent its predecessor launched, so the chain runs
        // choose-user, then MainActivity, then the profile (through the options popup), then the
        // cursor screen.
        val main = start<MainActivity>(Device.nextStarted(choose)!!)
        main.findViewById<View>(R.id.btnOptions).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.imageProfile).performClick()
        val profile = start<ProfileActivity>(Device.nextStarted(main)!!)

        profile.findViewById<View>(R.id.btnCursor).performClick()
        val screen = start<CursorSettingsActivity>(Device.nextStarted(profile)!!)

        val list = screen.findViewById<RecyclerView>(R.id.recycleView)
        // One row for each entry of AppLogic.CURSORS.
        assertEquals(AppLogic.CURSORS.size, list.adapter!!.itemCount)
        // Row 3 is the choice checked later, both in settings and as the drawable CURSORS[3] on
        // the browser cursor.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        screen.findViewById<SeekBar>(R.id.seekBarSize).progress = 40
        screen.findViewById<SeekBar>(R.id.seekVelocity).progress = 10
        assertEquals("40", screen.findViewById<TextView>(R.id.tvSize).text.toString())
        // the cursor on the browser screen, shown by a key press and drawn
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        // The bitmap takes the view's own size, so the cursor view must be laid out with non-zero
        // width and height, or Bitmap.createBitmap throws.
        hk.draw(Canvas(Bitmap.createBitmap(hk.width, hk.height, Bitmap.Config.ARGB_8888)))

        screen.findViewById<View>(R.id.btnApply).performClick()
        Device.settle()

        assertTrue(screen.isFinishing)
        // 3 comes from the row clicked, 40 and 10 from the two seek bars, showing that Apply saves
        // all three together.
        assertEquals(listOf(3, 40, 10), app.component.settings.run { listOf(mouse, mouseSizePx, mouseVelocity) })
        val cursor = main.findViewById<ImageView>(R.id.cursor)
        // MainActivity was not restarted, so the new icon and the 40 px width must reach its
        // cursor view while it stays open.
        assertEquals(AppLogic.CURSORS[3], shadowOf(cursor.drawable).createdFromResId)
        assertEquals(40, cursor.layoutParams.width)
    }

    @Test
    fun backLeavesWithoutSavingTheChoice() {
        val app = prepare()
        val screen = start<CursorSettingsActivity>(Intent(app, CursorSettingsActivity::class.java))
        screen.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        screen.findViewById<SeekBar>(R.id.seekBarSize).progress = 60
        screen.findViewById<SeekBar>(R.id.seekVelocity).progress = 9

        screen.findViewById<View>(R.id.btnBack).performClick()

        assertTrue(screen.isFinishing)
        // Row 2, size 60 and velocity 9 were picked, yet the prepare values 0, 30, 5 remain.
        assertEquals(listOf(0, 30, 5), app.component.settings.run { listOf(mouse, mouseSizePx, mouseVelocity) })
    }

    @Test
    fun loadIconGivesEachCodeTheListedIconAndThePairTheSettingsDraw() {
        val drawer = HandleKeyEventResult.instance
        // Runs one past each end: -1 and CURSORS.size are out of range and must fall back to
        // CURSORS[0], as the getOrElse on the expected side states.
        for (code in -1..AppLogic.CURSORS.size) {
            val options = MouseOptions(0, 0, 5, 30).loadIcon(code)
            drawer.setCursorDraw(code, 5, 30)
            // The HandleKeyEventResult singleton and MouseOptions.loadIcon must give the same
            // normal and pushed pair for the same code; the message names the failing code.
            assertEquals("code $code", drawer.normalCursor to drawer.pushCursor, options.icon to options.iconPush)
            assertEquals("code $code", AppLogic.CURSORS.getOrElse(code) { AppLogic.CURSORS[0] }, options.icon)
        }
    }

    @Test
    fun aTapOfAnArrowMovesTheCursorOneStep() {
        val cursor = CursorEvent().apply { setup(PointF(100f, 100f)) }
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) cursor.process(KeyEvent(action, KeyEvent.KEYCODE_DPAD_RIGHT), HandleKeyEventResult.instance)
        // Expects x to be 5f after one down-and-up of DPAD_RIGHT, from a cursor set up at (100,
        // 100).
        assertEquals(5f, cursor.pointF.x)
    }
}
