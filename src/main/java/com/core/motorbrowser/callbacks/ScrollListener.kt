package com.core.motorbrowser.callbacks

/**
 * Called when the cursor is pushed past an edge, with the cursor's current step.
 */
interface ScrollListener {
    fun moveTop(acceleration: Int)
    fun moveDown(acceleration: Int)
    fun moveRight(acceleration: Int)
    fun moveLeft(acceleration: Int)
}
