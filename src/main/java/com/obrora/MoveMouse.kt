/*
 * One step of a cursor-movement loop for a HandlerDispatchKeyEvent view, posted on that view's
 * handler. In case 1 it cancels the pending cursor hide and accelerates the speed in the held
 * direction. The speed is clamped to plus or minus display30(), and near-zero components are
 * snapped to 0. The cursor is then moved and kept inside the view, scrollMotion may scroll at an
 * edge, and the view is invalidated. The step reposts itself while any speed component is nonzero.
 * With no direction held it schedules the hide runnable 5 s later and does not repost. Any other
 * case value does nothing.
 */
package com.obrora

import android.util.Log
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MoveMouse(
    var case: Int,
    var control: HandlerDispatchKeyEvent,
    var aceleration: Float
) : Runnable {


    override fun run() {
        if (case == 1) {
            if (control.handler != null) control.handler.removeCallbacks(control.cursorHideRunnable)
            val now = System.currentTimeMillis()
            Log.i("Code", "dispatchDraw lastCursorUpdate  $aceleration")
            control.lastCursorUpdate = now
            //compute the new cursor speed from its direction and the aceleration, limited to display30
            control.cursorSpeed.set(
                min(
                    max(
                        control.cursorSpeed.x + aceleration * control.cursorDirection.x.coerceIn(-1, 1),
                        -control.display30()
                    ),
                    control.display30()
                ),
                min(
                    max(
                        control.cursorSpeed.y + aceleration * control.cursorDirection.y.coerceIn(-1, 1),
                        -control.display30()
                    ),
                    control.display30()
                )
            )
            // Components under 0.1 in magnitude become exactly 0, so the nonzero check at the end
            // can stop the loop.
            if (abs(control.cursorSpeed.y) < 0.1f) control.cursorSpeed.y = 0f
            if (abs(control.cursorSpeed.x) < 0.1f) control.cursorSpeed.x = 0f
            //start offset of cursor for new x,y position
            if (control.cursorDirection.x == 0 && control.cursorDirection.y == 0) {
                // The cursor stays where it is and the hide is delayed 5000 ms. Because there is
                // no repost here, motion ends.
                control.handler.postDelayed(control.cursorHideRunnable, 5000)
            } else {
                // The position before the move is saved in tmpPointf.
                control.tmpPointf.set(control.cursorPosition)
                control.cursorPosition.offset(control.cursorSpeed.x, control.cursorSpeed.y)

                //limits of cursor put in container of screem
                if (control.cursorPosition.x < 0) {
                    control.cursorPosition.x = 0f
                } else if (control.cursorPosition.x > control.width) {
                    control.cursorPosition.x = control.width.toFloat()
                }
                if (control.cursorPosition.y < 0) {
                    control.cursorPosition.y = 0f
                } else if (control.cursorPosition.y > control.height) {
                    control.cursorPosition.y = control.height.toFloat()
                }

                //scroll the view when the cursor reaches an edge
                control.scrollMotion?.compute(
                    control.cursorPosition,
                    control.height,
                    control.width,
                    control.cursorSpeed
                )
                //call the onDraw method in View method
                control.invalidate()
                if (control.handler == null) return
                // Reposts the same instance, so removeCallbacks elsewhere can cancel the loop.
                if (control.cursorSpeed.x != 0f || control.cursorSpeed.y != 0f) {
                    control.handler.post(this)
                } else {
                    Log.i("Code", "dispatchDraw getCursorSpeed exit")
                }
            }

        }
    }
}
