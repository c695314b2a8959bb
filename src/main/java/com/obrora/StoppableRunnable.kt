/*
 * Runnable that skips its work if its stop flag is set when it runs, which lets a posted task be
 * cancelled without removing it.
 */
package com.obrora

abstract class StoppableRunnable : Runnable {
    var stop:Boolean = false

    override fun run() {
        if (!stop) {
            runStoppable()
        }
    }

    abstract fun runStoppable()
}
