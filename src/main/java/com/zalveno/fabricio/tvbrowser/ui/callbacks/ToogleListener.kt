/*
 * Single-method callback, usable as a lambda, that signals a toggle without passing any data.
 */
package com.zalveno.fabricio.tvbrowser.ui.callbacks

fun interface ToogleListener {
    fun onToogle()
}
