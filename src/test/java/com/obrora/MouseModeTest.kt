/*
 * Checks how HandlerDispatchKeyEvent turns D-pad keys into a cursor that moves, speeds up, stays
 * inside its view, clicks and scrolls the page, with the tab's WebView replaced by the Page
 * shadow. Each test opens the browser from the profile chooser through openMain with saved cursor
 * settings. It then feeds key events to the activity with tap or hold and reads the handler's
 * cursorPosition and cursorSpeed, the cursor ImageView and the shadowed page. Every controller
 * that start builds is kept in opened and closed after the test.
 */
package com.obrora

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Mouse mode on the browser screen: the D-pad cursor of HandlerDispatchKeyEvent, its steps
 * (MoveMouse) and the page scrolling at the edges (ScrollMotion on the tab's WebView).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", shadows = [MouseModeTest.Page::class])
class MouseModeTest {

    /**
     * The WebView's part: it is sized, placed and focused as a plain view, shows a page ten
     * screens tall, scrolled as far as its scrollY, and takes the keys it gets.
     */
    @Implements(WebView::class)
    class Page : ShadowWebView() {
        /**
         * Key codes of each ACTION_DOWN the page receives, in order. The first test also appends
         * -1 from a touch listener, so a touch that reaches the page shows up in this same list.
         */
        val keys = mutableListOf<Int>()

        /**
         * Wraps the value as a primitive int parameter, so directlyOn looks up the View method
         * declared with int rather than Integer.
         */
        private fun int(value: Int) = ClassParameter.from(Int::class.javaPrimitiveType, value)

        /**
         * Runs View's own onMeasure on the real WebView, so the page is measured from its layout
         * params like a plain view.
         */
        @Implementation
        protected fun onMeasure(width: Int, height: Int) =
            Shadow.directlyOn<Unit, View>(realView, View::class.java, "onMeasure", int(width), int(height))

        /**
         * Gives the page a real frame from layout. Its height feeds the three scroll values below,
         * and its position feeds the touch test's window coordinates.
         */
        @Implementation
        protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
            Shadow.directlyOn(realView, View::class.java, "setFrame", int(left), int(top), int(right), int(bottom))

        /**
         * Uses ViewGroup's requestFocus, so the page can hold focus; the first test asserts that
         * it does before sending keys.
         */
        @Implementation
        fun requestFocus(direction: Int, previous: Rect?): Boolean =
            Shadow.directlyOn(realView as ViewGroup, ViewGroup::class.java, "requestFocus", int(direction), ClassParameter.from(Rect::class.java, previous))

        @Implementation
        fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // Only presses are recorded, so one tap adds one entry.
            if (event.action == KeyEvent.ACTION_DOWN) keys += event.keyCode
            // Every key event, down or up, is consumed here, so a key that reaches the page goes
            // no further.
            return true
        }

        /**
         * View.canScrollVertically works from range, extent and offset. With range ten heights and
         * extent one height, a page 480 px tall can scroll down while scrollY is below 4320, and
         * cannot scroll up at scrollY 0.
         */
        @Implementation
        protected fun computeVerticalScrollRange(): Int = realView.height * 10

        @Implementation
        protected fun computeVerticalScrollOffset(): Int = realView.scrollY

        @Implementation
        protected fun computeVerticalScrollExtent(): Int = realView.height
    }

    /**
     * Controllers in start order; closeScreens closes them in reverse, the browser before the
     * chooser.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() = opened.asReversed().forEach { it.close() }

    /**
     * T must match the class named by the intent's component, or the unchecked cast fails where
     * the result is used.
     */
    private fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start and resume. The controller is recorded
        // before settle runs the queued work.
        return Robolectric.buildActivity(type, intent).setup().also { opened += it; Device.settle() }.get()
    }

    /** From the program's start with these saved cursor settings: profiles, the first one, the browser. */
    private fun openMain(mouse: Boolean, velocity: Int = 5): MainActivity {
        val app = Device.prepare()
        // All three settings are written before any screen starts.
        app.component.settings.apply { saveActiveMouse(mouse); saveCursorVelocity(velocity); saveCursor(0) }
        val choose = start<ChooseUserActivity>(Intent(app, ChooseUserActivity::class.java))
        // Picks the first profile by clicking its image, as a user would.
        choose.findViewById<RecyclerView>(R.id.recyclerUsers).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.contentImage).performClick()
        // nextStarted polls until the chooser fires its next intent; the !! fails the test if none
        // arrives in time.
        return start(Device.nextStarted(choose)!!)
    }

    /** The WebView of the tab on show. */
    private fun page(main: MainActivity) = (main.tabsFragmentAdapter.getFragment(main.viewPager.currentItem) as TabFragment).getWebView()

    /**
     * One short press: down and up back to back, then settle runs whatever the press queued.
     */
    private fun tap(activity: Activity, key: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        Device.settle()
    }

    /** Holds [key] down while the cursor takes its steps until [done] (at most 200 tasks), then lets go. */
    private fun hold(activity: Activity, key: Int, done: () -> Boolean) {
        // The key stays down while main-looper tasks run one at a time, so each cursor step can be
        // observed between tasks.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        var tasks = 0
        // done is checked before every task, so nothing runs once it holds, and tasks is not
        // counted then. The cap of 200 tasks ends the loop when done never comes, and the test
        // then fails on its assertions.
        while (!done() && tasks++ < 200) shadowOf(Looper.getMainLooper()).runOneTask()
        // The release is sent either way, so the handler always sees the key come up.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        Device.settle()
    }

    /** A frame of the screen, which places and shows or hides the cursor. */
    private fun draw(view: View) = view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

    /**
     * Opens the options popup and clicks its mouse button; latestPopupWindow is the popup that
     * click just showed.
     */
    private fun switchMouse(main: MainActivity) {
        main.findViewById<View>(R.id.btnOptions).performClick()
        shadowOf(main.application).latestPopupWindow.contentView.findViewById<View>(R.id.btnMouse).performClick()
        Device.settle()
    }

    @Test
    fun menuSwitchSavesTheChoiceAndTurnsTheCursorOnAndOffWhileKeysOtherwiseReachThePage() {
        // Starts with mouse mode off, so keys should pass straight through to the page.
        val main = openMain(mouse = false)
        val settings = (main.application as App).component.settings
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        val cursor = main.findViewById<ImageView>(R.id.cursor)
        // A copy, so it keeps the starting coordinates whatever later happens to the object
        // cursorPosition returns.
        val start = PointF(hk.cursorPosition.x, hk.cursorPosition.y)
        val page = page(main)
        val pageKeys = (shadowOf(page) as Page).keys
        // as the tab does when its page has loaded (AdWebClient.onPageFinished)
        assertTrue(page.requestFocus())
        // Returns false and only marks that a touch arrived, so a centre press turned into a touch
        // would show as -1.
        page.setOnTouchListener { _, _ -> pageKeys += -1; false }

        tap(main, KeyEvent.KEYCODE_DPAD_RIGHT)
        tap(main, KeyEvent.KEYCODE_DPAD_CENTER)
        // Exactly the two key codes, with no -1: with the cursor off, centre reaches the page as a
        // key, not as a touch.
        assertEquals(listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER), pageKeys)
        assertEquals(start, hk.cursorPosition)

        switchMouse(main)
        assertTrue(settings.isActiveMouse())
        // Held only until the cursor has moved right of its start.
        hold(main, KeyEvent.KEYCODE_DPAD_RIGHT) { hk.cursorPosition.x > start.x }
        draw(hk)
        assertEquals(View.VISIBLE, cursor.visibility)
        // After the frame, the icon's x is the handler's cursor x.
        assertEquals(hk.cursorPosition.x, cursor.x)
        // Still two entries: in mouse mode the arrow reached neither the page's keys nor its touch
        // listener.
        assertEquals(2, pageKeys.size)

        switchMouse(main)
        assertFalse(settings.isActiveMouse())
        draw(hk)
        // Once the mode is off, the next frame hides the cursor.
        assertEquals(View.GONE, cursor.visibility)
        tap(main, KeyEvent.KEYCODE_DPAD_LEFT)
        // The arrow reaches the page again as a key.
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, pageKeys.last())
    }

    @Test
    fun heldArrowMovesTheCursorFasterEachStepAndStopsOnRelease() {
        val main = openMain(mouse = true, velocity = 5)
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        val x = hk.cursorPosition.x

        // The loop stops on the step where speed first reaches 3.
        hold(main, KeyEvent.KEYCODE_DPAD_RIGHT) { hk.cursorSpeed.x >= 3f }

        // velocity 5 is one pixel more per step: steps of 1, 2 and 3
        assertEquals(x + 6f, hk.cursorPosition.x)
        // Letting go of the key resets the speed to zero.
        assertEquals(0f, hk.cursorSpeed.x)
    }

    @Test
    fun speedGrowsByAFifthOfTheVelocityUpToAThirtiethOfTheScreen() {
        // Velocity 50 makes each step 10 px larger than the last.
        val main = openMain(mouse = true, velocity = 50)
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        // w960dp at mdpi is 960 px wide, so the limit is 32. The fourth step would be 40 and is
        // held at 32.
        val limit = main.resources.displayMetrics.widthPixels / 30f
        val speeds = mutableListOf(0f)

        hold(main, KeyEvent.KEYCODE_DPAD_RIGHT) {
            // A speed is added only when it changes, so several steps at the cap add one entry.
            if (hk.cursorSpeed.x != speeds.last()) speeds += hk.cursorSpeed.x
            // The loop runs until the cursor reaches the view's right edge.
            hk.cursorPosition.x >= hk.width
        }

        assertEquals(listOf(0f, 10f, 20f, 30f, limit), speeds)
    }

    @Test
    fun cursorStaysInsideTheViewAndScrollsThePageOnlyWhereItCanScroll() {
        val main = openMain(mouse = true, velocity = 50)
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        val page = page(main)

        // Pushing down past the bottom edge scrolls the page; the loop stops the first time
        // scrollY reaches 64.
        hold(main, KeyEvent.KEYCODE_DPAD_DOWN) { page.scrollY >= 64 }
        // The cursor is held at the view's height, not beyond it.
        assertEquals(hk.height.toFloat(), hk.cursorPosition.y)
        // The page lands exactly on 64, not past it.
        assertEquals(64, page.scrollY)

        // Needs both conditions: the cursor back at the top, and the page back at scrollY 0.
        hold(main, KeyEvent.KEYCODE_DPAD_UP) { hk.cursorPosition.y == 0f && page.scrollY == 0 }
        assertEquals(0f, hk.cursorPosition.y)
        // With offset 0 the page reports no room upward, so scrollY does not go negative.
        assertEquals(0, page.scrollY)

        hold(main, KeyEvent.KEYCODE_DPAD_LEFT) { hk.cursorPosition.x == 0f }
        // One more press at the left edge checks the clamp.
        tap(main, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(0f, hk.cursorPosition.x)
        // Page defines no horizontal range beyond the view's width, so the left edge never scrolls
        // the page sideways.
        assertEquals(0, page.scrollX)
    }

    @Test
    fun centrePressesAndReleasesATouchAtTheCursorWithThePressedIcon() {
        val main = openMain(mouse = true)
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        val cursor = main.findViewById<ImageView>(R.id.cursor)
        val page = page(main)
        val touches = mutableListOf<String>()
        page.setOnTouchListener { v, e ->
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            touches += "${MotionEvent.actionToString(e.actionMasked)} ${e.x + at[0]},${e.y + at[1]}"
            // Consuming the down lets the page receive the matching up.
            true // the page takes the touch
        }
        // Held until the second step, so the cursor is away from its start before the click.
        hold(main, KeyEvent.KEYCODE_DPAD_RIGHT) { hk.cursorSpeed.x >= 2f }
        draw(hk)
        val point = "${hk.cursorPosition.x},${hk.cursorPosition.y}"

        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // Read between down and up, with no settle, so this is the icon shown while the centre key
        // is held.
        assertEquals(R.drawable.ic_cursor_push, shadowOf(cursor.drawable).createdFromResId)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(R.drawable.ic_cursor, shadowOf(cursor.drawable).createdFromResId)

        // Exactly one down and one up, both where the cursor stands.
        assertEquals(listOf("ACTION_DOWN $point", "ACTION_UP $point"), touches)
    }

    @Test
    fun aMouseMovePlacesTheCursorUnderThePointerWhereverTheViewSits() {
        val main = openMain(mouse = true)
        val hk = main.findViewById<HandlerDispatchKeyEvent>(R.id.mouseControl)
        // The pointer at (300, 240) on the screen, over this view 40 px below the screen's top:
        // the parent hands the move on in the view's own coordinates.
        val move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 300f, 240f, 0)
        // Marks the event as coming from a mouse.
        move.source = InputDevice.SOURCE_MOUSE
        // Moves the event's coordinates into the view's own frame: 240 − 40 = 200.
        move.offsetLocation(0f, -40f)
        hk.dispatchGenericMotionEvent(move)
        // The cursor takes the event's coordinates as given, with no offset added back.
        assertEquals(PointF(300f, 200f), hk.cursorPosition)
    }

    @Test
    fun backStillGoesBackInMouseMode() {
        val main = openMain(mouse = true)
        val page = page(main)
        // The page reports history to go back to.
        shadowOf(page).setCanGoBack(true)

        tap(main, KeyEvent.KEYCODE_BACK)

        // Back reaches the page once even with mouse mode on.
        assertEquals(1, shadowOf(page).goBackInvocations)
        // Going back inside the page does not finish the activity.
        assertFalse(main.isFinishing)
    }
}
