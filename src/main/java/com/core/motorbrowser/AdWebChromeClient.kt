/*
 * Shows page-load progress in a bar, swaps the main layout for a fullscreen container when the
 * page asks for a custom view (such as fullscreen video), and passes file-chooser requests on to
 * the rest of the app. Entering and leaving fullscreen work as a pair: onShowCustomView hides
 * main_layout and adds the page's view, and onHideCustomView empties the container and shows
 * main_layout again. For file selection, the WebView callback is stored on mServiceFile and a
 * FileChooser event is posted through LiveDataBrowser. Returning true tells WebView that the app
 * will answer through that stored callback.
 */
package com.core.motorbrowser

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import com.core.motorbrowser.models.FileChooser
import com.core.motorbrowser.utils.Event
import com.core.motorbrowser.utils.ShowFileService

class AdWebChromeClient(val context: Context, var mServiceFile: ShowFileService?, val progressBar: ProgressBar, val main_layout: View, val fullscreenLayout: ViewGroup) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // At 100 the bar is hidden. Any lower value shows the bar and sets its progress, so 40
        // shows a bar at 40.
        if (newProgress == 100) {
            progressBar.visibility = View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = newProgress
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        main_layout.visibility = View.INVISIBLE
        // The container receives the page's own view, so onHideCustomView's removeAllViews is what
        // lets go of it again.
        fullscreenLayout.addView(view)
        fullscreenLayout.visibility = View.VISIBLE
        @Suppress("DEPRECATION")
            fullscreenLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        fullscreenLayout.removeAllViews()
        fullscreenLayout.visibility = View.GONE
        main_layout.visibility = View.VISIBLE
    }

    override fun onShowFileChooser(webView: WebView?,filePathCallback: ValueCallback<Array<Uri>>?,fileChooserParams: FileChooserParams
    ): Boolean { // Double check that we don't have any existing callbacks
        // Without a file service, the default WebChromeClient handling runs instead of the event
        // path below.
        if (mServiceFile == null){
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
        if (mServiceFile!!.fileUploadCallback != null) {
            mServiceFile!!.fileUploadCallback = null
        }
        mServiceFile!!.fileUploadCallback = filePathCallback
        val item = FileChooser(webView, filePathCallback, fileChooserParams)
        LiveDataBrowser.openChooserFile.postValue(Event(item))
        return true
    }
}
