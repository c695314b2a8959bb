/*
 * Scrolls a view by the cursor's speed for one step when three things hold: the cursor is within
 * limitDisplace pixels of an edge, it is moving toward that edge, and the view can still scroll
 * that way. MoveMouse calls it after clamping the cursor.
 */
package com.obrora

import android.graphics.PointF
import android.view.View

class ScrollMotion(private val view: View) {

    /**
     * Edge margin in pixels. Example: height 1080, cursor y 1072, speed.y 6, and the view can
     * scroll down, so scrollY grows by 6.
     */
    val limitDisplace = 10

    fun compute(cursorPosition: PointF, height: Int, width: Int, cursorSpeed: PointF) {


        // manejar scrollimg vertical
        if (((cursorPosition.y >= (height - limitDisplace) && view.canScrollVertically(1) && cursorSpeed.y > 0) ||
                    (cursorPosition.y <= limitDisplace && view.canScrollVertically(-1) && cursorSpeed.y < 0))) {
            // toInt truncates the speed, so a speed below 1 in magnitude scrolls nothing.
            view.scrollTo(
                    view.scrollX,
                    view.scrollY + cursorSpeed.y.toInt()
            )
        }

        // handle horizontal scrolling
        if (((cursorPosition.x >= (width - limitDisplace) && view.canScrollHorizontally(1) && cursorSpeed.x > 0) ||
                    (cursorPosition.x <= limitDisplace && view.canScrollHorizontally(-1) && cursorSpeed.x < 0))) {
            view.scrollTo(
                    view.scrollX + cursorSpeed.x.toInt(),
                    view.scrollY
            )
        }
    }




}
