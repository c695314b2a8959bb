package com.core.motorbrowser.callbacks

/**
 * Page events that a browser reports to the screen holding it.
 */
interface CallBackBrowser {
    fun onPageStarted(url: String?)
    fun onPageFinished(url: String, title: String, color_theme: String?)
    fun onColorTheme(color_theme: String?)
    fun doUpdateVisitedHistory(url: String?, title: String?)
}
