/*
 * A WebView subclass that serves as one browser tab. The init block fixes the web settings and
 * installs the page client, and build must then be called once to attach the chrome client, the
 * view model and the download listener. Commands from the CommandBrowser and ScrollListener
 * interfaces map onto navigation, scrolling, desktop mode and ad-block calls, most of them by
 * changing fields on the shared AdWebClient. A long press runs a hit test and picks a link or
 * image URL, then after a short delay shows an options dialog. data: URLs go straight to the
 * download listener instead of being loaded.
 */
package com.core.motorbrowser

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.core.motorbrowser.adblock.AdBlocker
import com.core.motorbrowser.callbacks.CallBackBrowser
import com.core.motorbrowser.callbacks.CommandBrowser
import com.core.motorbrowser.callbacks.ScrollListener
import com.core.motorbrowser.utils.Event
import com.core.motorbrowser.utils.ShowFileService
import com.core.motorbrowser.viewmodels.BrowserViewModel
import java.io.File

class TabBrowser(context: Context, attrs: AttributeSet?
) : WebView(context, attrs), CommandBrowser, ScrollListener {

    /**
     * Set only in build; setFileResult and setShowFileService read it, so calling either of them
     * before build throws an uninitialized-property error.
     */
    lateinit var mAdWebChromeClient: AdWebChromeClient
    /**
     * Created in init and kept for the tab's life; setCallBackBrowser, build, noRedirect,
     * configDesktop and configAdBlock change its fields rather than replacing it.
     */
    private val mAdWebClient: AdWebClient
    /**
     * Null until build; while it is null, startDownload does nothing.
     */
    private var mDownloadService: DownloadListener? = null
    private var viewmodel:BrowserViewModel? = null
    /**
     * Filled in init with the WebView's own user agent before anything changes it, so
     * configDesktop(false) can restore it.
     */
    private var defaultUserAgent: String = ""
    private var isDesktop = false

    init {
        requestFocus(View.FOCUS_DOWN)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Pages loaded from file: URLs get no cross-origin or file-to-file access, while
        // allowFileAccess and allowContentAccess below still let the view open file: and content:
        // URLs.
        settings.allowUniversalAccessFromFileURLs = false
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        defaultUserAgent = settings.userAgentString
        settings.domStorageEnabled = true

        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort= true
        settings.loadWithOverviewMode=true
        settings.allowFileAccessFromFileURLs = false
        settings.builtInZoomControls=true
        settings.domStorageEnabled=true
        settings.allowContentAccess = true
        settings.allowFileAccess = true

        // The tab starts with mixed content blocked, and a caller can call loadhttp(true) later to
        // allow it.
        loadhttp(false)

        mAdWebClient = AdWebClient(null, context, null, null)
        webViewClient = mAdWebClient

        // Pages can reach the ScriptDownloads object from JavaScript as the global Android, which
        // works because JavaScript is enabled above.
        addJavascriptInterface(ServiceDownloads.ScriptDownloads(context, fromPage = true), "Android")

        setOnLongClickListener { v -> handleLongClick(v) }
    }

    /**
     * Forwards a picked file to the pending upload callback, or null to cancel it. Requires build
     * and setShowFileService to have run first, because the stored service is cast to
     * ShowFileService.
     */
    override fun setFileResult(uri: Uri?) {
        if(uri != null){
            (mAdWebChromeClient.mServiceFile as ShowFileService).fileUploadCallback?.onReceiveValue(arrayOf(uri))
        }else {
            (mAdWebChromeClient.mServiceFile as ShowFileService).fileUploadCallback?.onReceiveValue(null)
        }

    }


    /**
     * Handle a long click event for the web view.  If the URL is not null, then a
     * dialog is shown with the URL and various options.
     * @param view The WebView that was long clicked.
     * @return True if the listener could handle the long click, false otherwise.
     */
    private fun handleLongClick(view: View): Boolean {
        val webview = view as WebView
        val result = webview.hitTestResult
        val type = result.type
        var url: String? = null
        var dataUrl: String? = null
        var handled = false

        // Plain links report their href in extra, and images report their src.
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            url = result.extra
            handled = true
        } else if (type == WebView.HitTestResult.IMAGE_TYPE) {
            dataUrl = result.extra
            handled = true
        } else if (type == WebView.HitTestResult.UNKNOWN_TYPE || type == WebView.HitTestResult.EMAIL_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // For other hit types, asks the WebView to fill a message with the focused node's href
            // and src. Empty strings count as absent, and the press is handled only when one of
            // the two was found.
            val handler = webview.handler.obtainMessage()
            webview.requestFocusNodeHref(handler)
            url = handler.data.getString("url")
            if ("" == url) url = null
            dataUrl = handler.data.getString("src")
            if ("" == dataUrl) dataUrl = null
            handled = url != null || dataUrl != null
        }
        // Returning false leaves the event unconsumed, so the view's own long-click handling can
        // run.
        if (handled) loadDialog(url, dataUrl)
        return handled
    }


    /**
     * Shows the long-press menu on the main thread after a short delay.
     */
    private fun loadDialog(url: String?, dataUrl: String?) {
        Handler(Looper.getMainLooper()).postDelayed({ showLongPressMenu(url, dataUrl) }, 100)

    }


    /**
     * Must be called after build, which creates the chrome client that stores the service.
     */
    fun setShowFileService(service: ShowFileService){
        mAdWebChromeClient.mServiceFile = service
    }

    fun setCallBackBrowser(callBackBrowser: CallBackBrowser) {
        mAdWebClient.listener = callBackBrowser
    }


    /**
     * Call once after construction. It points the per-user cache at filesDir/<idUser> and saves a
     * web archive there, then creates the chrome client and gives the view model and download
     * listener to the page client and the WebView. For example, idUser 7 gives the folder
     * filesDir/7 and the archive filesDir/7/archive.xml.
     */
    fun build(
        viewModel: BrowserViewModel,
        downloadListener: DownloadListener?,
        progressBar: ProgressBar,
        main_layout: View,
        fullscreenLayout:FrameLayout,
        idUser:Int,
    ) {
        val path = context.filesDir.absolutePath + File.separator+idUser
        setCachePath(settings,path)
        saveWebArchive("$path/archive.xml")

        viewmodel = viewModel
                mAdWebChromeClient = AdWebChromeClient(
                    context = context,
                    mServiceFile = null, progressBar = progressBar,
            main_layout = main_layout, fullscreenLayout = fullscreenLayout)
        webChromeClient = mAdWebChromeClient

        mDownloadService = downloadListener
        mAdWebClient.viewModel = viewmodel
        mAdWebClient.downloadListener = mDownloadService

        setDownloadListener(mDownloadService)
    }


    /**
     * Calls setAppCachePath by reflection. Any failure, including a missing method, is caught and
     * ignored, which leaves the cache path unchanged.
     */
    private fun setCachePath(webSettings: WebSettings, appCachePath: String) {
        try {
            val webSettingsClss = Class.forName("android.webkit.WebSettings");
            val appcacheMethod = webSettingsClss.getDeclaredMethod("setAppCachePath", String::class.java);
            appcacheMethod.setAccessible(true);
            appcacheMethod.invoke(webSettings, appCachePath);
        } catch (err: Throwable) {
        }
    }
    /**
     * Show a dialog displaying the URL of the link and giving the user options
     * that they can perform on the URL (eg open in new tab, copy, etc.)
     *
     * @param linkUrl  The URL of the link that was long clicked and held.
     * @param imageUrl The URL of the image that was long clicked and held.
     */
    private fun showLongPressMenu(linkUrl: String?, imageUrl: String?) {
        Log.i("TV", "showLongPressMenu")
        val optionsArray = context.resources
            .getStringArray(R.array.options_image)
        var url = linkUrl
        val optionsLength: Int
        val title: String

        // Picks the title and the option count. A link alone or an image alone shows the base
        // options, a link that wraps an image gets one extra entry, and both null throws
        // IllegalArgumentException.
        if (imageUrl == null) {
            if (url == null) {
                throw IllegalArgumentException(
                    "Bad null arguments in showLongPressMenu"
                )
            }
            optionsLength = optionsArray.size
            title = url
        } else {
            if (url == null) {
                url = imageUrl
                optionsLength = optionsArray.size
                title = "Image: $url"
            } else {
                optionsLength = optionsArray.size + 1
                title = url
            }
        }
        val options = arrayOfNulls<String>(optionsLength)
        // Need to move to variables for use in the callback listener
        val theUrl = url
        // Copies the base options into the front of the nullable array; the one extra slot is
        // filled below only when there are both a link and an image.
        System.arraycopy(optionsArray, 0, options, 0, optionsArray.size)
        if (imageUrl != null && linkUrl != null) {
            options[optionsLength - 1] = context.getString(R.string.opt_image)
        }
        // A data: URL is downloaded at once and no dialog is shown.
        if (url.startsWith("data:")) {
            startDownload(url)
            return
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(options) { _, i ->
                when (i) {
                    0 -> loadUrl(theUrl)//Open normally
                    1 -> {
                        // The request is posted as a one-shot Event to the view model's NEW_TAP
                        // LiveData; before build sets the view model, nothing happens.
                        viewmodel?.NEW_TAP?.postValue(Event(theUrl))//Open in a new tab
                    }
                    2 ->  with(LiveDataBrowser) { context.addToClipboard(theUrl) }//Copy URL
                    3 -> with(LiveDataBrowser) { context.shareText(theUrl) }//Share link
                    4 -> startDownload(theUrl)//Download link
                    5 -> {
                        showLongPressMenu(null, imageUrl)//"Image options"
                    }
                }
            }.show()

    }


    /**
     * Passes the URL to the download listener with a null user agent, content disposition and mime
     * type and a length of 1024. Without a listener it does nothing.
     */
    private fun startDownload(url: String?) {
        //Download
        if (mDownloadService != null) mDownloadService!!.onDownloadStart(
            url, null, null, null,
            1024
        )
    }



    /**
     * Load the given URL; "data:" URLs are downloaded instead.
     * @param url The URL of the page to load.
     */
    override fun loadUrl(url: String) {
        // This override also covers onGoToUrl and the dialog's open option, since both call
        // loadUrl.
        if(url.startsWith("data:")){
            startDownload(url)
            return
        }

        super.loadUrl(url)
    }



    /**
     * Switches between always allowing and never allowing http content inside https pages; no
     * middle setting is used here.
     */
    fun loadhttp(allowed: Boolean) {
        settings.mixedContentMode =
            if (allowed) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW else WebSettings.MIXED_CONTENT_NEVER_ALLOW

    }

    /**
     * Both history moves do nothing at the start or end of the history.
     */
    override fun onGoBack() {
        if (canGoBack()) {
            goBack()
        }
    }

    override fun onGoForward() {
        if (canGoForward()) {
            goForward()
        }
    }

    /**
     * Stops any load in progress before reloading.
     */
    override fun onReload() {
        stopLoading()
        reload()
    }

    override fun onGoToUrl(url: String) {
        loadUrl(url)
    }

    /**
     * Scrolls by the acceleration plus 20 pixels, only while the page can still scroll up. For
     * example, acceleration 5 moves the page 25 pixels up.
     */
    override fun moveTop(acceleration: Int) {
        if (canScrollVertically(-1)) {
            val range = acceleration + 20
            scrollTo(scrollX, scrollY - range)
        }
    }

    override fun moveDown(acceleration: Int) {
        if (canScrollVertically(0)) {
            val range = acceleration + 20
            scrollTo(scrollX, scrollY + range)
        }
    }

    /**
     * Horizontal moves use the same step of acceleration plus 20, but they set scrollX directly
     * without asking whether the page can scroll.
     */
    override fun moveLeft(acceleration: Int) {
        val range = acceleration + 20
        scrollX = scrollX - range
    }

    override fun moveRight(acceleration: Int) {
        val range = acceleration + 20
        scrollX = scrollX + range
    }

    /**
     * The flag is inverted: noRedirect(true) sets canRedirect to false on the page client.
     */
    override fun noRedirect(value: Boolean) {
        mAdWebClient.canRedirect = value.not()
    }

    /**
     * Desktop mode uses the user agent from Browser.getDesktopUA, keeps scrollbars visible as an
     * overlay and enables zoom support. Mobile mode restores the user agent saved in init. Both
     * modes tell the page client which mode is on and set the initial scale to 1 percent instead
     * of the default 0.
     */
    override fun configDesktop(value: Boolean) {
        isDesktop = value
        val ua =  if(isDesktop) Browser.getDesktopUA() else defaultUserAgent
        if(isDesktop){
            scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
            isScrollbarFadingEnabled = false
            settings.setSupportZoom(true)
            settings.displayZoomControls=false
        }else{
            settings.displayZoomControls=false
        }

        settings.setUserAgentString(ua)
        mAdWebClient.isDestopMode = isDesktop

        setInitialScale(1)

    }

    /**
     * Passing null clears the page client's blocker.
     */
    override fun configAdBlock(value: AdBlocker?) {
        mAdWebClient.adBlocker = value
    }

    /**
     * Gives an empty string rather than null when the page has no title.
     */
    override val mTitle: String
        get() {
            return if (title == null) ""
            else title!!
        }


}
