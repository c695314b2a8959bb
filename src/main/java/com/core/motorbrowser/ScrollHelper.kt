/*
 * Scrolls a view in steps that grow while calls keep coming and drop back to the first size once a
 * short timer runs out. Each step method first checks that the view can still scroll that way,
 * then moves by the growing offset. start() arms the reset timer and cancel() stops it; the page
 * methods use a fixed fraction of the height instead.
 */
package com.core.motorbrowser

import android.os.CountDownTimer
import android.view.View

class ScrollHelper (private val viewToScroll: View) {

    /**
     * -1 marks that no step has been taken since the last reset.
     */
    private var displaceScroll = -1

    /**
     * Runs for 100 ms; only onFinish matters, and it restores the first step size.
     */
    private var resetScroll = object : CountDownTimer(100, 5) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            displaceScroll = -1
        }
    }

    /**
     * Each call adds 6 px to the previous step, giving 6, 12, 18, so three downward calls in a row
     * move 36 px in total.
     */
    private fun getOffsetScroll(): Int {
        val displacement = if (displaceScroll == -1) 6 else displaceScroll + 6
        displaceScroll = displacement
        return displacement
    }

    fun start() {
        resetScroll.start()
    }

    fun cancel() {
        resetScroll.cancel()
    }


    fun scrollToDown() {
        if(viewToScroll.canScrollVertically(0)) {
            viewToScroll.scrollTo(viewToScroll.scrollX,
                    viewToScroll.scrollY + getOffsetScroll()) }
    }

    fun scrollToTop() {
        if(viewToScroll.canScrollVertically(-1)){
            viewToScroll.scrollTo(viewToScroll.scrollX,
                    viewToScroll.scrollY - getOffsetScroll()) }
    }

    fun scrollToLeft() {
        if (viewToScroll.canScrollHorizontally(-1)) {
            viewToScroll.scrollTo(viewToScroll.scrollX -getOffsetScroll(), viewToScroll.scrollY)
        }
    }

    fun scrollToRight() {
        if (viewToScroll.canScrollHorizontally(0)) {
            viewToScroll.scrollTo(viewToScroll.scrollX + getOffsetScroll(), viewToScroll.scrollY)
        }
    }

    /**
     * Ignores the growing offset and moves a sixth of the view height, 200 px for a 1200 px view.
     */
    fun scrollToDownPage() {
        if(viewToScroll.canScrollVertically(0)) {
            viewToScroll.scrollTo(viewToScroll.scrollX,
                    viewToScroll.scrollY + (viewToScroll.height/6)) }
    }

    fun scrollToTopPage() {
        if(viewToScroll.canScrollVertically(-1)){
            viewToScroll.scrollTo(viewToScroll.scrollX,
                    viewToScroll.scrollY - (viewToScroll.height/6)) }
    }


}
