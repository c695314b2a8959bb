/*
 * Single-method callback that receives a ready object of type T.
 */
package com.zalveno.fabricio.tvbrowser.ui

interface ViewCreated<T> {
    fun onReady(frame: T)
}
