/*
 * Turns remote-control key presses into an on-screen mouse cursor over a view, kept as one shared
 * instance. dispatchKeyEvent takes D-pad and Enter keys and hands them to CursorEvent.process,
 * passing this object as the CursorEvent.Interaction whose overridden methods move the cursor
 * image, swap it on press, and fire clicks. A click is replayed as a synthetic touch DOWN on the
 * root view at the point held in mCursorEvent.pointF, followed by a delayed UP. Key traffic also
 * drives visibility: a DOWN cancels any pending hide and restores full alpha, and an UP arms a
 * fade. setupView has to run before any click, since simulateClick throws without a root view.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.graphics.PointF
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.callbacks.RemoteControl
import com.core.motorbrowser.callbacks.ScrollListener
import com.core.motorbrowser.utils.Event
import com.obrora.CursorView

class HandleKeyEventResult private constructor() : CursorEvent.Interaction, RemoteControl {

    /**
     * Builds a one-pointer event at the current cursor coordinates. Down time and event time are
     * both the current uptime, and meta state is 0.
     */
    fun getSimulated(action: Int = MotionEvent.ACTION_DOWN): MotionEvent {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, mCursorEvent.pointF.x, mCursorEvent.pointF.y, 0)
    }

    /**
     * The gap between DOWN and UP sets the gesture: 500 ms gives a long press and 50 ms a tap. The
     * UP is posted on the root view's handler, so it only happens if that handler exists.
     */
    private fun simulateClick(isLong: Boolean) {
        // This throw sits outside the try block, so it reaches the callers of click and longClick
        // instead of the exception logger.
        if (this.rootView == null) throw Exception("Root view is not configurated")
        try {
            if (isLong) {
                this.rootView?.dispatchTouchEvent(this.getSimulated(MotionEvent.ACTION_DOWN))
                this.rootView?.handler?.postDelayed({ this.rootView?.dispatchTouchEvent(this.getSimulated(MotionEvent.ACTION_UP)) }, 500)
            } else {
                this.rootView?.dispatchTouchEvent(this.getSimulated(MotionEvent.ACTION_DOWN))
                this.rootView?.handler?.postDelayed({
                    this.rootView?.dispatchTouchEvent(this.getSimulated(MotionEvent.ACTION_UP))
                }, 50)
            }
        } catch (ex: Exception) {
            // Dispatch failures are published to the shared exception LiveData and printed, not
            // rethrown.
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(ex))
            ex.printStackTrace()
        }
    }

    //implements interface
    override fun move() {
        this.cursorView?.move(this.mCursorEvent.pointF)
    }

    override fun click() {
        simulateClick(false)
    }

    /**
     * Pointer input moves the cursor straight to the event position and skips the key-driven path.
     * A null event is ignored.
     */
    override fun onGenericMotion(event: MotionEvent?) {
        event?.let {
            this.mCursorEvent.pointF.x = event.x
            this.mCursorEvent.pointF.y = event.y
            this.cursorView?.move(this.mCursorEvent.pointF)
        }
    }

    /**
     * push and release switch between the pressed and normal images that setCursorDraw chose, so a
     * style change shows on the next press.
     */
    override fun push() {
        this.cursorView?.setImageResource(this.idPushDrawer)
    }

    override fun release() {
        this.cursorView?.setImageResource(this.idNormalDrawer)
    }

    override fun longClick() {
        simulateClick(true)
    }

    /**
     * Keys are handled only while the cursor is not GONE or INVISIBLE. A fade only lowers alpha,
     * so a faded cursor still accepts keys.
     */
    private fun canHandler(): Boolean = !(this.cursorView?.visibility == View.GONE || this.cursorView?.visibility == View.INVISIBLE)

    //private fun
    private fun catchKey(code: Int): Boolean {
        return when (code) {
            KeyEvent.KEYCODE_ENTER -> true
            KeyEvent.KEYCODE_DPAD_CENTER -> true
            KeyEvent.KEYCODE_DPAD_LEFT -> true
            KeyEvent.KEYCODE_DPAD_DOWN -> true
            KeyEvent.KEYCODE_DPAD_RIGHT -> true
            KeyEvent.KEYCODE_DPAD_UP -> true
            else -> false
        }
    }

    /**
     * Fades the cursor by animating alpha to 0 and clears showCursor. The view stays VISIBLE, so
     * showCursor later brings it back by resetting alpha.
     */
    private val handlerCursorHidden: StoppableRunnable = object : StoppableRunnable() {
        override fun runStoppable() {
                this@HandleKeyEventResult.showCursor = false
                Log.i("HandleKeyEventResult", " Hidden cursor")
                this@HandleKeyEventResult.cursorView?.animate()?.alpha(0f)
        }
    }

    /**
     * A fade is scheduled only while this is true, so an UP with no earlier DOWN schedules
     * nothing.
     */
    var showCursor = false
    /**
     * Queues the fade 5000 ms after a key release and clears the stop flag first. The next DOWN
     * removes it again, so the cursor stays while keys keep coming.
     */
    private fun onStartHidden() {
        if (this.showCursor) {
            handlerCursorHidden.stop = false
            this.cursorView?.handler?.postDelayed(handlerCursorHidden, 5000)
        }
    }

    private fun onStopHidden() {
        this.showCursor = true
        handlerCursorHidden.stop = true
        this.cursorView?.handler?.removeCallbacks(handlerCursorHidden)
    }

    /**
     * Cancels the pending fade and any running alpha animation. Alpha and visibility are reset
     * only when alpha had dropped below 1.
     */
    private fun showCursor() {
        this.onStopHidden()

        cursorView?.apply {
            animate()?.cancel()
            if (this.alpha < 1) {
                this.alpha = 1.0f
                this.visibility = View.VISIBLE
            }
        }
    }
    var cursorView: CursorView? = null
    /**
     * Emits the style, speed and size from the latest setCursorDraw call, each wrapped in Event.
     */
    val mouseOptions = MutableLiveData<Event<Options>>()

    /*Normal Public*/
    val normalCursor: Int
        get() = this.idNormalDrawer

    /**
     * Get the pushed cursor
     */

    val pushCursor: Int
        get() = this.idPushDrawer

    /**
     * Get the acceleration.
     */
    val acceleration: Int
        get() = this.mCursorEvent.acceleration

    private var idNormalDrawer = R.drawable.ic_cursor
    private var idPushDrawer = R.drawable.ic_cursor_push
    private var rootView: View? = null
    /**
     * Holds the shared cursor position and acceleration. onGenericMotion writes its pointF, and
     * move and getSimulated read it.
     */
    val mCursorEvent: CursorEvent = CursorEvent()

    /**
     * velocity is acceleration divided by 4; for example, acceleration 8 gives 2.0.
     */
    data class Options(var cursorStyle: Int, var velocity: Float, var size: Int)

    /**
     * The constructor is private, so every caller goes through this lazily created instance and
     * shares one cursor state.
     */
    companion object {

        /**
         * Singleton Instance

         * @return singleton instance
         */

        val instance: HandleKeyEventResult by lazy { HandleKeyEventResult() }
    }

    /**
     * Width and height are read at call time to give the bounds passed to CursorEvent.setup. A
     * view that has not been laid out yet reports 0 for both.
     */
    fun setupView(rootView: View) {
        this.rootView = rootView
        this.mCursorEvent.setup(PointF(rootView.width.toFloat(), rootView.height.toFloat()))
    }

    /**
     * Maps a style index to a normal and a pressed drawable. Indexes 11 to 14 take their normal
     * image from AppLogic.CURSORS and share one pressed image, and any unknown index falls back to
     * the style 0 pair. Example: cursor 2, acceleration 8, size 40 picks the pink pair, resizes
     * the view to 40 by 40 and posts Options(2, 2.0, 40).
     */
    fun setCursorDraw(cursor: Int, acceleration: Int, cursorSize: Int) {
        this.mCursorEvent.acceleration = acceleration
        when (cursor) {
            0 -> {
                this.idNormalDrawer = R.drawable.ic_cursor
                this.idPushDrawer = R.drawable.ic_cursor_push
            }

            1 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_basic
                this.idPushDrawer = R.drawable.ic_cursor_basic_push
            }

            2 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_pink
                this.idPushDrawer = R.drawable.ic_cursor_pink_push
            }

            3 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_br
                this.idPushDrawer = R.drawable.ic_cursor_br_push
            }

            4 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_co
                this.idPushDrawer = R.drawable.ic_cursor_co_push
            }

            5 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_ec
                this.idPushDrawer = R.drawable.ic_cursor_ec_push
            }

            6 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_id
                this.idPushDrawer = R.drawable.ic_cursor_id_push
            }

            7 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_in
                this.idPushDrawer = R.drawable.ic_cursor_in_push
            }

            8 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_mx
                this.idPushDrawer = R.drawable.ic_cursor_mx_push
            }

            9 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_ru
                this.idPushDrawer = R.drawable.ic_cursor_ru_push
            }

            10 -> {
                this.idNormalDrawer = R.drawable.ic_cursor_us
                this.idPushDrawer = R.drawable.ic_cursor_us_push
            }

            11 -> {
                this.idNormalDrawer = AppLogic.CURSORS[11]
                this.idPushDrawer = R.drawable.ic_cursor_spacial_disable }

            12 -> {
                this.idNormalDrawer = AppLogic.CURSORS[12]
                this.idPushDrawer = R.drawable.ic_cursor_spacial_disable }

            13 -> {
                this.idNormalDrawer = AppLogic.CURSORS[13]
                this.idPushDrawer = R.drawable.ic_cursor_spacial_disable }

            14 -> {
                this.idNormalDrawer = AppLogic.CURSORS[14]
                this.idPushDrawer = R.drawable.ic_cursor_spacial_disable }

            else -> {
                this.idNormalDrawer = R.drawable.ic_cursor
                this.idPushDrawer = R.drawable.ic_cursor_push
            }
        }
        this.cursorView?.let {
            it.setImageResource(this.idNormalDrawer)
            // layoutParams is changed in place, so the requestLayout below is what applies the new
            // size.
            it.layoutParams.apply {
                width = cursorSize
                height = cursorSize
            }
            it.requestLayout()
        }
        this.mouseOptions.postValue(Event(Options(cursor, acceleration.toFloat() / 4f, cursorSize)))
    }

    override fun setScrollLister(scroll: ScrollListener) {
        this.mCursorEvent.listener = scroll
    }

    private var dispachCursor = false
    /**
     * Turns cursor handling on or off. Off sets GONE, so canHandler also rejects keys until it is
     * turned back on.
     */
    override fun handleCursor(value: Boolean) {
        dispachCursor = value
        this.cursorView?.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Returns true only when the cursor consumed the key. After processing, DOWN shows the cursor
     * and UP arms the fade, while any other action changes nothing about visibility.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return if (dispachCursor && this.canHandler() && this.catchKey(keyEvent.keyCode)) {
            this.mCursorEvent.process(keyEvent, this)
            if(keyEvent.action==KeyEvent.ACTION_UP) this.onStartHidden() else if(keyEvent.action==KeyEvent.ACTION_DOWN) this.showCursor()
            true
        } else false
    }
}
