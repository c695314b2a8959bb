/*
 * Turns a FrameLayout into a pointer driven by a remote. While key handling is on, D-pad presses
 * set a direction and post the MoveMouse runnable. Other keys become synthetic touch taps at the
 * cursor point, and dispatchDraw moves and shows the child ImageView with id cursor. The key
 * methods and drawing share cursorPosition, pointDirection and lastCursorUpdate. A 5-second window
 * on lastCursorUpdate gates both cursor repositioning and tap synthesis, and handlerKeys(true)
 * must be called before any key is intercepted.
 */
package com.obrora

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.models.MouseOptions

class HandlerDispatchKeyEvent constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(
        context,
        attrs
    ) {
    private val paint: Paint
    /**
     * Top-left of the cursor image in this view's pixels; it is copied straight into the
     * ImageView's x and y on each draw inside the 5-second window.
     */
    val cursorPosition = PointF(0f, 0f)
    /**
     * Zeroed whenever a D-pad key is released.
     */
    val cursorSpeed = PointF(0f, 0f)

    private val cursorTemp = PointF(0f, 0f)
    private val pointDirection = Point(0, 0)
    /**
     * Time of the last handled D-pad key; more than 5000 ms after it, draws stop moving the cursor
     * and keys stop becoming touches.
     */
    var lastCursorUpdate: Long = System.currentTimeMillis()
    /**
     * Posted to the view's handler on each fresh D-pad press; applyConfigMouse overwrites its
     * acceleration.
     */
    private val moveMouse = MoveMouse(1, this, 1.5f)
    private var display30 = 0f
    private var cursor: ImageView? = null
    private var cursorVisible = false
    /**
     * Stays false until handlerKeys(true), so until then dispatchKeyEvent passes every key to the
     * default dispatch.
     */
    private var mHandlerKeys = false
    private var mouseOptions = MouseOptions(R.drawable.ic_cursor, R.drawable.ic_cursor_push, 5, 60)
    var scrollMotion: ScrollMotion? = null
        private set

    /**
     * The scrollMotion setter is private, so only this method replaces it.
     */
    fun configView(view: View) {
        scrollMotion = ScrollMotion(view)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // Generic motion events place the cursor at their coordinates within this view.
        cursorPosition.y = event.y
        cursorPosition.x = event.x
        // The invalidate leads to dispatchDraw, which copies this point onto the cursor image only
        // if lastCursorUpdate is under 5 seconds old; this method does not refresh it.
        handler.post { invalidate() }
        Log.i("mouse", "onGenericMotionEvent ${event.x} ${event.y}")
        return super.onGenericMotionEvent(event)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Re-centres the cursor on each resize, e.g. a 1920×1080 layout puts it at (960, 540).
        cursorPosition.set(w / 2f, h / 2f)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        Log.i("code", "dispatchDraw ***")
        val currentTime = System.currentTimeMillis()
        // Outside the 5-second window the cursor image stays put, but its visibility below is
        // still synced to cursorVisible.
        if (currentTime - lastCursorUpdate <= 5000) {
            if (cursor == null) {
                // The image is looked up once and cached, then styled, so options set earlier
                // through configMouse take effect here.
                cursor = findViewById(R.id.cursor)
                applyConfigMouse()
            }
            if (cursor != null) {
                cursor!!.x = cursorPosition.x
                    cursor!!.y = cursorPosition.y
            }
        }
        if (cursor != null) {
            cursor!!.visibility = if (cursorVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Stamps lastCursorUpdate. A release ends tracking and zeroes speed, while a first press shows
     * the cursor, re-posts moveMouse and starts tracking. Either way, ix and iY are then folded
     * into pointDirection.
     */
    private fun managerKeyEvent(keyEvent: KeyEvent, ix: Int, iY: Int, isPressed: Boolean) {
        lastCursorUpdate = System.currentTimeMillis()
        Log.i("Code", "dispatchDraw managerKeyEvent $lastCursorUpdate")
        if (!isPressed) {
            Log.i("Code", "dispatchDraw !isPressed ")
            keyDispatcherState.handleUpEvent(keyEvent)
            cursorSpeed.set(0f, 0f)
        } else {
            // Auto-repeat downs of a key already tracked return here, so the direction is not
            // reset and moveMouse is not queued again.
            if (keyDispatcherState.isTracking(keyEvent)) return else cursorVisible = true
            val currentHandler = handler
            // Removing before posting keeps at most one pending moveMouse from this path.
            currentHandler.removeCallbacks(moveMouse)
            currentHandler.post(moveMouse)
            keyDispatcherState.startTracking(keyEvent, this)

            Log.i("Code", "dispatchDraw startTracking $lastCursorUpdate")
        }


        // -100 keeps the current direction on that axis
        val newX = if (ix == -100) pointDirection.x else ix
        val newY = if (iY == -100) pointDirection.y else iY
        // Example: holding LEFT then UP gives (-1, -1); releasing LEFT then gives (0, -1), so the
        // diagonal becomes straight up.
        pointDirection.set(newX, newY)
        Log.i("Code", "dispatchDraw setDirection $pointDirection")

    }

    /**
     * Hides the cursor on the next draw after it runs.
     */
    val cursorHideRunnable = Runnable {
        cursorVisible = false
        invalidate()
    }

    /**
     * Back always goes to the default dispatch and D-pad keys steer the cursor. Every other key,
     * including unknown ones, becomes a touch at the cursor point.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (!mHandlerKeys) return super.dispatchKeyEvent(event)
        if (event == null) return super.dispatchKeyEvent(event)

        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_UNKNOWN -> {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event)
                }
                // With no D-pad activity for over 5 seconds, the key shows a toast and falls
                // through instead of becoming a touch.
                if (System.currentTimeMillis() - lastCursorUpdate > 5000) {
                    Toast.makeText(context, "UI crash prevention", Toast.LENGTH_SHORT).show()
                    return super.dispatchKeyEvent(event)
                }
                // A first down starts tracking and sends ACTION_DOWN; repeats of the same key fail
                // the check below and fall through.
                if (event.action == KeyEvent.ACTION_DOWN && !keyDispatcherState.isTracking(event)) {
                    keyDispatcherState.startTracking(event, this)
                    setDispatchTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_DOWN)
                    return true
                }
                if (event.action != KeyEvent.ACTION_UP) {
                    return super.dispatchKeyEvent(event)
                }
                // The up ends tracking and completes the tap at the current cursor point.
                keyDispatcherState.handleUpEvent(event)
                setDispatchTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_UP)
                return true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Once the cursor is above the top edge, further UP presses go to the default
                    // dispatch instead of steering.
                    if (cursorPosition.y < 0) {
                        return super.dispatchKeyEvent(event)
                    }
                    managerKeyEvent(event, -100, -1, true)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    managerKeyEvent(event, -100, 0, false)
                }
                // Down, up and any other action of this key are consumed here.
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Same edge rule against height; the left and right cases check x against 0
                    // and width.
                    if (cursorPosition.y > height) {
                        return super.dispatchKeyEvent(event)
                    }
                    managerKeyEvent(event, -100, 1, true)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    managerKeyEvent(event, -100, 0, false)
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (cursorPosition.x < 0) {
                        return super.dispatchKeyEvent(event)
                    }
                    managerKeyEvent(event, -1, -100, true)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    managerKeyEvent(event, 0, -100, false)
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (cursorPosition.x > width) {
                        return super.dispatchKeyEvent(event)
                    }
                    managerKeyEvent(event, 1, -100, true)
                } else if (event.action == KeyEvent.ACTION_UP) {
                    managerKeyEvent(event, 0, -100, false)
                }
                return true
            }
            else -> {
                // Same 5-second gate and tap sequence as for KEYCODE_UNKNOWN above.
                if (System.currentTimeMillis() - lastCursorUpdate > 5000) {
                    Toast.makeText(context, "UI crash prevention", Toast.LENGTH_SHORT).show()
                    return super.dispatchKeyEvent(event)
                }
                if (event.action == KeyEvent.ACTION_DOWN && !keyDispatcherState.isTracking(event)) {
                    keyDispatcherState.startTracking(event, this)
                    setDispatchTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_DOWN)
                    return true
                }
                if (event.action != KeyEvent.ACTION_UP) {
                    return super.dispatchKeyEvent(event)
                }
                keyDispatcherState.handleUpEvent(event)
                setDispatchTouch(cursorPosition.x, cursorPosition.y, MotionEvent.ACTION_UP)
                return true
            }

        }

    }

    /**
     * Shows iconPush for a press and icon for a release. It then sends a synthetic single-pointer
     * MotionEvent through this layout's own touch dispatch, so the child under (posX, posY)
     * receives it.
     */
    private fun setDispatchTouch(posX: Float, posY: Float, action: Int) {
        if (action == MotionEvent.ACTION_UP) {
            if (cursor != null) {
                cursor!!.setImageResource(mouseOptions.icon)
            }

        } else {
            if (cursor != null) {
                cursor!!.setImageResource(mouseOptions.iconPush)
            }
        }
        Log.i("code", "setDispatchTouch in X:$posX  Y:$posY")
        // Both downTime and eventTime are the current uptime, and meta state is 0.
        dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                action, posX, posY, 0
            )
        )
    }

    /**
     * Returns the live pointDirection object, so callers see later key changes.
     */
    val cursorDirection: Point
        get() = pointDirection

    val tmpPointf: PointF
        get() = cursorTemp

    fun display30(): Float {
        return display30
    }

    /**
     * Switching key handling also shows or hides the cursor; the invalidate lets dispatchDraw
     * apply the visibility.
     */
    fun handlerKeys(value: Boolean) {
        mHandlerKeys = value
        cursorVisible = value
        invalidate()
    }

    init {
        setWillNotDraw(false)
        paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.RED
        paint.style = Paint.Style.FILL

        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        // Example: a 1920-pixel-wide display gives 64.
        display30 = size.x / 30f


    }

    /**
     * If the cursor image is not found yet, only the acceleration changes until dispatchDraw finds
     * it.
     */
    fun configMouse(mouseOptions: MouseOptions) {
        this.mouseOptions = mouseOptions
        applyConfigMouse()
    }

    private fun applyConfigMouse() {
        if (mouseOptions.velocity > 0) {
            // Example: velocity 10 gives acceleration 2; zero or negative velocity falls back to
            // 1.5, the value moveMouse starts with.
            moveMouse.aceleration = mouseOptions.velocity / 5f
        } else {
            moveMouse.aceleration = 1.5f
        }
        if (cursor != null) {

            cursor!!.setImageResource(mouseOptions.icon)

            val layoutParams = cursor!!.layoutParams
            // The cursor image is kept square, mouseOptions.size pixels per side.
            layoutParams.width = mouseOptions.size
            layoutParams.height = mouseOptions.size
            cursor!!.layoutParams = layoutParams
            cursor!!.requestLayout()
        }

    }


}
