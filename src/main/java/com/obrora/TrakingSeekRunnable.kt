/*
 * Polling step for MediaControllerWiget. Unless the widget is busy, it copies the media's
 * currentPosition to the seek bar, then reposts itself 500 ms later until isStoped is set. An
 * exception is printed and ends the loop, because the repost is skipped.
 */
package com.obrora

class TrakingSeekRunnable internal constructor(private val widget: MediaControllerWiget) : Runnable {

    override fun run() {
        try {
            if (!widget.updateIsBusy()) {
                widget.mMedia?.apply {
                    widget.updateProgress(currentPosition)
                }
            }
            if (!widget.isStoped) {
                widget.mHandler?.postDelayed(this, 500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
