/*
 * Receives page-load start and finish events and color-theme updates from the browser.
 */
package com.obrora

interface BrowserCallback {
    fun onPageStarted(url:String)
    fun onPageFinished(url:String, title:String, color_theme: String)
    fun onColorTheme(color_theme: String)
}
