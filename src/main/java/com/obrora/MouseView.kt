/*
 * Draws a D-pad-driven cursor over other content, turning arrow keys into cursor moves and
 * center/enter into a screen tap. Each move shifts the point by a fixed step, clamps it to the
 * view bounds and redraws. Drawing the cursor schedules a StoppableRunnable that hides it after
 * five seconds, and every move cancels that pending hide first. Hitting the top or bottom edge is
 * reported to the ScrollListener set through confingScroll. Pointer motion events also move the
 * point, but they do not make a hidden cursor visible.
 */
package com.obrora

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.zalveno.fabricio.tvbrowser.R

class MouseView(context:Context, attrs:AttributeSet?) : View(context, attrs) {
    private val pointer:Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pointF:PointF = PointF()
    /**
     * Pixels moved per key press.
     */
    private var sensibility = 15
    private val iconDrawable:Bitmap
    private var listener:ScrollListener? = null
    /**
     * Set for 500 ms after a tap so that repeated center presses are ignored.
     */
    private var isBlock = false

    private var showCursor:Boolean = false
    private val handlerCursorHidden:StoppableRunnable

    init {
        pointer.color = Color.YELLOW
        pointer.style = Paint.Style.FILL_AND_STROKE

        val src = BitmapFactory.decodeResource(resources, R.drawable.ic_cursor)
        iconDrawable = Bitmap.createScaledBitmap(src,60,60,false)

        handlerCursorHidden = object: StoppableRunnable() {
            override fun runStoppable() {
                showCursor = false
                invalidate()
            }
        }
    }

    /**
     * Shows the cursor and cancels any pending hide. The stop flag also keeps a queued hide from
     * taking effect until onStartHidden clears it.
     */
    private fun onStopHidden() {
        showCursor = true
        handlerCursorHidden.stop = true
        handler?.removeCallbacks(handlerCursorHidden)
    }

    /**
     * Schedules a hide only while the cursor is visible. When the view is not attached, handler is
     * null and nothing is posted.
     */
    private fun onStartHidden() {
        if (showCursor) {
            handlerCursorHidden.stop = false
            handler?.postDelayed(handlerCursorHidden, 5000)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        Log.i("MouseView", "Draw onDraw")
        if (showCursor) {
            // The bitmap's top-left corner sits at the point, raised by 5 px.
            canvas?.drawBitmap(iconDrawable, pointF.x, pointF.y-5, null)
        }

        onStartHidden()

        super.onDraw(canvas)
    }

    private fun trace(msg:String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clamps y to the range 0..height and asks the listener to scroll when an edge is hit. For
     * example, y=10 moved up by 15 becomes -5, is set to 0, and moveTop() fires.
     */
    private fun fixY() {
        if (pointF.y <= 0) {
            pointF.y = 0f
            listener?.moveTop()
        }
        if (pointF.y >= height) {
            pointF.y = height.toFloat()
            listener?.moveDown()
        }
    }

    private fun fixX() {
        if (pointF.x < 0) {
            pointF.x = 0f
        }
        if (pointF.x > width) {
            pointF.x = width.toFloat()
        }
    }

    private fun moveUp() {
        pointF.y -= sensibility.toFloat()
        fixY()
        onStopHidden()
        invalidate()
    }

    private fun moveDown() {
        pointF.y += sensibility.toFloat()
        fixY()
        onStopHidden()
        invalidate()
    }

    private fun moveLeft() {
        pointF.x -= sensibility.toFloat()
        fixX()
        onStopHidden()
        invalidate()
    }

    private fun moveRight() {
        pointF.x += sensibility.toFloat()
        fixX()
        onStopHidden()
        invalidate()
    }

    /**
     * Returns false when the view is hidden or the key is not a D-pad or enter key, so the caller
     * can handle the key elsewhere.
     */
    fun move(key:KeyEvent):Boolean {

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            return false
        }

        when(key.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> moveUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> moveDown()
            KeyEvent.KEYCODE_DPAD_LEFT -> moveLeft()
            KeyEvent.KEYCODE_DPAD_RIGHT -> moveRight()
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {

                if (!isBlock) {
                    isBlock = true
                    // simulate a tap at the cursor position
                    Runtime.getRuntime().exec(arrayOf("/system/bin/input", "tap", "${pointF.x}", "${pointF.y}"))
                        .run { inputStream.close(); errorStream.close(); outputStream.close() }
                    handler?.postDelayed({
                        isBlock = false
                    },500)
                    onStopHidden()
                }
            }
            else -> {return false
            }
        }
        return true
    }

    fun confingScroll(listener:ScrollListener) {
        this.listener = listener
    }

    /**
     * Mouse or other pointer movement places the point directly, and a redraw happens only while
     * the view is visible.
     */
    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {

        event?.let {
            pointF.x = event.x
            pointF.y = event.y

            if (visibility == VISIBLE) {
                invalidate()
            }
        }

        return super.onGenericMotionEvent(event)
    }
}
