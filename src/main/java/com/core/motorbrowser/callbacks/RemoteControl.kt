package com.core.motorbrowser.callbacks

import android.view.KeyEvent
import android.view.MotionEvent

/**
 * A D-pad cursor that drives a browser.
 */
interface RemoteControl {
    fun setScrollLister(scroll: ScrollListener)
    fun handleCursor(value: Boolean)
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean
    fun onGenericMotion(event: MotionEvent?)
}
