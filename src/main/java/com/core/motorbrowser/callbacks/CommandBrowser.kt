/*
 * Declares what a screen can call on the browser it holds: title and URL reads, back, forward,
 * reload, URL loads, a Uri result, and settings passed as a flag or an AdBlocker.
 */
package com.core.motorbrowser.callbacks

import android.net.Uri
import com.core.motorbrowser.adblock.AdBlocker

/**
 * What a screen can ask of its browser.
 */
interface CommandBrowser {
    val mTitle: String
    fun getUrl(): String?
    fun canGoBack(): Boolean
    fun setFileResult(uri: Uri?)
    fun onGoBack()
    fun onGoForward()
    fun onReload()
    fun onGoToUrl(url: String)
    fun noRedirect(value: Boolean)
    fun configDesktop(value: Boolean)
    fun configAdBlock(value: AdBlocker?)
}
