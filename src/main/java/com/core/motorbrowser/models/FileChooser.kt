/*
 * Bundles a possibly null WebView, a possibly null callback for chosen file URIs, and the chooser
 * parameters into one value.
 */
package com.core.motorbrowser.models

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

data class FileChooser(
    val webView: WebView?,
    val filePathCallback: ValueCallback<Array<Uri>>?,
    val fileChooserParams: WebChromeClient.FileChooserParams
)
