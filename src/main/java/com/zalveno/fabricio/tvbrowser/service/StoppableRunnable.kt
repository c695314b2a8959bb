/*
 * Runs the subclass's work only while the stop flag stays false.
 */
package com.zalveno.fabricio.tvbrowser.service

abstract class StoppableRunnable : Runnable {

        var stop: Boolean = false

    override fun run() {
        if (!stop) {
            runStoppable()
        }
    }

   abstract fun runStoppable()
}
