/*
 * Receives requests to scroll when the cursor reaches an edge of the view.
 */
package com.obrora

interface ScrollListener {
    fun moveTop()
    fun moveDown()
    fun moveRight()
    fun moveLeft()
}
