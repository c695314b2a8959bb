/*
 * Turns a WebView into a remote-driven browser. The constructor sets WebView settings and installs
 * listeners for long presses, downloads, a chrome client and a view client; the other methods are
 * called later by the host. Navigation events go out through the BrowserCallback set with
 * setListener, which hears page starts and the theme color read after each page finishes. Key
 * events go first to an optional MouseView set through configMouse, and the ScrollListener methods
 * shift the scroll position. Redirect policy, ad blocking and file uploads depend on state the
 * host sets after construction: noRedirect, the adBlocker field and setFileService.
 */
package com.obrora

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.adblock.AdBlocker
import com.zalveno.fabricio.tvbrowser.services.ShowFileService

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Date

/**
 * Several paths cast context to Activity or AppCompatActivity for dialogs, the file chooser and
 * download permission. The chrome client toggles progressBar, main_layout and fullscreenLayout.
 */
class BrowserView(context: Context, val progressBar: ProgressBar, val main_layout: View, val fullscreenLayout: ViewGroup) : WebView(context), ScrollListener {
	
    /**
     * Assigned at the end of init. injectCss uses it to find an element it added earlier, so the
     * style is appended at most once per document.
     */
    var styleElementId: String
    private var listener: BrowserCallback? = null
    private var isDesktop = false
    private var mouseView: MouseView? = null
    private var mshowFileService: ShowFileService? = null
    var adBlocker: AdBlocker? = null
    /**
     * When true, shouldOverrideUrlLoading lets WebView follow any link itself. It starts false, so
     * the domain check applies until the host calls noRedirect(false).
     */
    private var canRedirect = false
    
    /**
     * Indexed by SslError.primaryError. The order follows the SslError constants 0 to 5: not yet
     * valid, expired, id mismatch, untrusted, date invalid, invalid.
     */
    val sslErrors = arrayOf("Not yet valid", "Expired", "Hostname mismatch", "Untrusted CA", "Invalid date", "Unknown error")

    init {

        // Takes focus at construction so remote key events reach this view's dispatchKeyEvent.
        requestFocus(View.FOCUS_DOWN)

        // Configurations
        settings.apply {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCacheEnabled(true)
            domStorageEnabled = true
            setBuiltInZoomControls(true)
            displayZoomControls = false
            setLoadWithOverviewMode(true)
        }
        // Starts with mixed content forbidden, so an HTTPS page cannot load HTTP subresources
        // until loadhttp(true) is called.
        loadhttp(false)

        // Set long press click on webview items like url or image
        setOnLongClickListener { v ->

            val webview = v as WebView


            var url: String? = null
            var imageUrl: String? = null
            var showMenu = false

            val hitTestResult = webview.hitTestResult
            val type = hitTestResult.type

                // For these types the hit result alone lacks the URLs. requestFocusNodeHref fills
                // the message's data bundle with "url" for a link and "src" for an image. Empty
                // strings become null, so showLongPressMenu treats them as absent.
                if (type == HitTestResult.UNKNOWN_TYPE || type == HitTestResult.EMAIL_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    val handler = Handler()
                    val message = handler.obtainMessage()
                    webview.requestFocusNodeHref(message)
                    url = message.data.getString("url")
                    url = if ("" == url) null else url
                    val i =  message.data.getString("src")
                    imageUrl = if ("" == i) null else i
                    // The menu appears only if at least one URL was found, which meets
                    // showLongPressMenu's requirement of a link when there is no image.
                    showMenu = url != null || imageUrl != null

                } else if (type == HitTestResult.IMAGE_TYPE) {

                    // For a plain image, extra holds the image URL.
                    imageUrl = hitTestResult.extra
                    showMenu = true

                } else if (type == HitTestResult.SRC_ANCHOR_TYPE) {

                    // For a plain link, extra holds the href.
                    url = hitTestResult.extra
                    showMenu = true
                }

            if (showMenu) {

                showLongPressMenu(url, imageUrl)
                // Returning true consumes the long press; false lets WebView's default handling
                // run.
                return@setOnLongClickListener true

            } else {

                return@setOnLongClickListener false
            }

        }

		setDownloadListener(object : DownloadListener {

			// Runs when a page requests content WebView cannot render. The dialog offers saving
			// through startDownload, handing the URL to another app, or cancelling.
			override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {

				// We have to guess the filename of the file.
				val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)

				// contentLength is in bytes; for example, 5,242,880 bytes shows as 5.00 MB.
				val sizeMB = contentLength / 1024.0 / 1024.0

				AlertDialog.Builder(context).setTitle("Download").setMessage(
                    String.format(
                        "Filename: %s\nSize: %.2f MB\nURL: %s",
                        filename,
                        sizeMB,
                        url))
					.setPositiveButton("Download"
                    )
                    {
                            // The guessed filename is passed on, so the saved file keeps the name
                            // the dialog showed.
                            dialog1: DialogInterface?, which: Int ->
                            startDownload(url, filename)

                    }
					.setNeutralButton("Open"
                    ) { dialog1: DialogInterface?, _: Int ->

                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)

                            // If no installed app handles the URL, startActivity throws
                            // ActivityNotFoundException and a second dialog suggests downloading
                            // instead.
                            try {
                                if (context != null) {
                                    context.startActivity(intent)
                                }
                            } catch (e: ActivityNotFoundException) {
                                AlertDialog.Builder(context).setTitle("Open").setMessage("Can't open files of this type. Try downloading instead.").setPositiveButton("OK",
                                { dialog1: DialogInterface?, which: Int ->

                                    }).show()
                            }
                        }.setNegativeButton("Cancel",
                        { dialog12: DialogInterface?, _: Int ->
                        }).show()
			}
		})

        this.webChromeClient = object : WebChromeClient() {


            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // At 100 the bar is hidden. Any lower value shows it again and updates its level,
                // so each new load brings it back.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }

            // For fullscreen content, the page's custom view goes into fullscreenLayout and the
            // main layout is hidden. The immersive sticky flags hide the system bars; a swipe
            // shows them only briefly.
            override fun onShowCustomView(paramView: View?, paramCustomViewCallback: CustomViewCallback?) {
                super.onShowCustomView(paramView, paramCustomViewCallback)
                main_layout.visibility = View.INVISIBLE
                fullscreenLayout.addView(paramView)
                fullscreenLayout.visibility = View.VISIBLE
                fullscreenLayout.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

            }

            // Reverses onShowCustomView: it drops the custom view and restores the main layout.
            override fun onHideCustomView() {
                super.onHideCustomView()

                fullscreenLayout.removeAllViews()
                fullscreenLayout.visibility = View.GONE

                main_layout.visibility = View.VISIBLE

            }

            // Only one upload can be pending at a time. Any earlier callback is answered with null
            // to release it, and the new one is stored on the service for the activity result.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>?>?,
                fileChooserParams: FileChooserParams,
            ): Boolean {

                if (mshowFileService != null) {
                    // This service has a field called fileUploadCallback.
                    if (mshowFileService!!.fileUploadCallback != null) {
                        mshowFileService!!.fileUploadCallback!!.onReceiveValue(null)
                    }
                    mshowFileService!!.fileUploadCallback = filePathCallback

                    // Create File Chooser Intent
                    val intent = fileChooserParams.createIntent()
                    
                    // Run Activity And Service
                    try {
                        // The first attempt uses the intent built from the page's chooser
                        // parameters, with the reset flag set to true. The fallback below sets it
                        // to false.
                        mshowFileService!!.fileUploadCallbackShouldReset = true
                        (context as AppCompatActivity).startActivityForResult(intent, AppLogic.FORM_FILE_CHOOSER)
                        return true
                    } catch (ignored: Exception) {
                    }

                    // If the typed intent cannot start, it retries with any MIME type so that some
                    // picker can open.
                    intent.type = "*/*"
                    try {
                        mshowFileService!!.fileUploadCallbackShouldReset = false
                        (context as AppCompatActivity).startActivityForResult(intent, AppLogic.FORM_FILE_CHOOSER)
                        return true
                    } catch (ignored: Exception) {
                    }
                    ToastWeb.showError(context, "Can't open file chooser")

                    // Both launches failed. The stored callback is cleared, and returning false
                    // tells WebView that no chooser was shown.
                    mshowFileService!!.fileUploadCallback = null
                    return false
                }

                // Without a ShowFileService, the default WebChromeClient behaviour is used.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)

            }
        }

        webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                if (listener != null) {
                    listener!!.onPageStarted(url)
                }


            }

            // After each page load, the CSS is injected, focus is taken back for remote input, and
            // the theme color is queried for the listener.
            override fun onPageFinished(view: WebView?, url: String?) {

                if (view != null) {
                    injectCss(view)
                    view.requestFocus()
                    evaluateColor(view)
                }

                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, urlTarget: String?): Boolean {

                val uri = Uri.parse(urlTarget)
                var intent: Intent? = null

                val scheme = uri.scheme

                if (scheme != null) {
                    if (scheme == "tel") {
                        intent = Intent(Intent.ACTION_DIAL, uri)
                    } else if (scheme == "sms") {
                        intent = Intent(Intent.ACTION_SENDTO, uri)
                    } else if (scheme == "mailto") {
                        intent = Intent(Intent.ACTION_SENDTO, uri)
                    } else if (scheme == "whatsapp") {
                        // A send intent limited to one fixed package for this scheme.
                        intent = Intent(Intent.ACTION_SEND, uri)
                        intent.setPackage("com.whatsapp")
                    }
                }

                if (intent != null) {
                    // NEW_TASK is needed when the fallback starts the activity from a context that
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        if (this@BrowserView.activity != null) {
                            activity?.startActivity(intent)
                        } else {
                            this@BrowserView.context.startActivity(intent)
                        }
                    } catch (ex: ActivityNotFoundException) {
                        ex.printStackTrace()
                    }

                    // Returns true even when no app handled the scheme, so WebView never tries to
                    // load it as a page.
                    return true
                }

				// Handle intent:// URLs that carry a browser fallback URL
				val target = urlTarget ?: ""
				if (target.startsWith("intent://")) {

                    /*
                The value of parameter browser_fallback_url will be extracted.
                */
                    val fallbackKey = ";S.browser_fallback_url="
                    // For "...;S.browser_fallback_url=X%2FY;end", the value runs from just after
                    // the key to the next ';'. That gives X%2FY, which Uri.decode turns into X/Y.
                    val keyPos: Int = target.indexOf(fallbackKey)
                    if (keyPos != -1) {
                        val valueStartPos = keyPos + fallbackKey.length
                        val nextParam: Int = target.indexOf(';', valueStartPos)
                        // An empty value, or one with no closing ';', is ignored, and the link
                        // falls through to the redirect rules.
                        if (nextParam != -1 && nextParam != valueStartPos) {
                            val fallbackUrl: String = target.substring(valueStartPos, nextParam)

                            // URL in intent needs to be decoded
                            val decodedUrl: String = Uri.decode(fallbackUrl)

                            // The parameter fallbackUrl contains the URL
                            // of a web site and we can load it
                            view!!.loadUrl(decodedUrl)

                            // Prevent to continue the execution with following code
                            return true
                        }
                    }
                }


				// Redirections allowed
				if (canRedirect) {
					// Returning false lets WebView navigate on its own without any domain check.
					return false
				}

				// Allow redirection to url that have same domain
				if (domainIsEquals(target)) {

					if (view != null) {
						view.loadUrl(target)
					}

				} else {
					// Otherwise the navigation is dropped with a toast and the current page stays.
					ToastWeb.showError(context, "Redireccionamiento bloqueado")

				}



                return true
            }

            // URL of the latest main-frame request, passed to the ad blocker as page context for
            // each subresource. It stays empty until the first main-frame request arrives while an
            // adBlocker is set.
            private var lastMainPage: String = ""
            private val emptyInputStream: InputStream = ByteArrayInputStream(ByteArray(0))

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest,
            ): WebResourceResponse? {
                // WebView calls this off the UI thread for every resource. With no adBlocker set,
                // every request passes through unchanged.
                if (adBlocker != null) {

                    if (request.isForMainFrame) {
                        lastMainPage = request.url.toString()
                    }

                    Log.i("Bloque", "Url Process " + request.url)

                    if (adBlocker!!.shouldBlock(request.url, lastMainPage)) {

                        Log.i("Bloque", "Url Process as bloqueada " + request.url)
                        // A blocked resource gets an empty text/plain body instead of a network
                        // fetch.
                        return WebResourceResponse("text/plain", "UTF-8", emptyInputStream)
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?,
            ) {
                // The credentials dialog cannot be dismissed by back or an outside touch, so the
                // handler gets either proceed or cancel. OK reads the username and password fields
                // by id from the inflated layout.
                AlertDialog.Builder(context).setTitle(host)
                    .setView(R.layout.layout_request_loggin)
                    .setCancelable(false)
                    .setPositiveButton("OK", { dialog1: DialogInterface, which: Int ->
                        handler!!.proceed((dialog1 as Dialog).findViewById<EditText>(R.id.username).text.toString(), dialog1.findViewById<EditText>(R.id.password).text.toString())
                    }).setNegativeButton("Cancel",
                    { dialog12: DialogInterface?, which: Int -> if (handler != null) handler.cancel() }).show()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                val code = error!!.primaryError
                // Codes inside the array's range use its labels; for example, primaryError 1 shows
                // "Expired", while 7 shows "Unknown error 7".
                val errorMessage: String? = if (code in 0..<this@BrowserView.sslErrors.size) {
                    sslErrors[code]
                } else {
                    "Unknown error $code"
                }


                // The user decides: Proceed continues this load despite the error, and Cancel
                // aborts it.
                AlertDialog.Builder(context).setTitle("Insecure connection").setMessage(
                    String.format(
                        "Error: %s\nURL: %s\n\nCertificate:\n%s",
                        errorMessage,
                        error.url,
                        certificateToStr(error.certificate))).setPositiveButton("Proceed",
                { dialog1: DialogInterface?, _: Int -> handler!!.proceed() }).setNegativeButton(
                    "Cancel",
                    { dialog13: DialogInterface?, _: Int -> handler!!.cancel() }).show()
            }
        }

        styleElementId = "custom_style"
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // The mouse view sees key events first. If move consumes one, WebView never gets it;
        // otherwise normal key handling applies.
        if (mouseView != null && mouseView!!.move(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun configMouse(mouseView: MouseView?) {
        this.mouseView = mouseView
        // Passes this view as the ScrollListener to confingScroll.
        this.mouseView?.confingScroll(this)
    }

    override fun moveTop() {
        // Each move shifts the scroll by 20 pixels; for example, scrollY 100 becomes 80.
        scrollY -= 20
    }

    override fun moveDown() {
        scrollY += 20
    }

    override fun moveLeft() {
        scrollX -= 20
    }

    override fun moveRight() {
        scrollX += 20
    }

    /**
     * Reads the page's theme-color meta tag and reports it to the listener.
     * @param web : web renderer
     */
    private fun evaluateColor(web: WebView) {

        // evaluateJavascript returns the result JSON-encoded, so a color arrives wrapped in
        // quotes. The callback strips them, turning "\"#ff0000\"" into #ff0000.
        val script = "document.querySelector('meta[name=\"theme-color\"]').getAttribute(\"content\")"

        web.evaluateJavascript("javascript:(function(){ return $script } )()", object : ValueCallback<String> {
            override fun onReceiveValue(color: String?) {
                if (color != null) {
                    val c = color.replace("\"", "")
                    Log.i("Browser", "colors is $c")

                    if(listener != null){
                        listener!!.onColorTheme(c)
                    }
                }
            }
        })
    }

    override fun loadUrl(url: String) {
        // Stops any load in progress first. Links from shouldOverrideUrlLoading and the long-press
        // menu also come through here, so they notify the listener too.
        stopLoading()
        super.loadUrl(url)

        if(listener != null) {
            listener!!.onPageStarted(url)
        }

    }

    /**
     * Switches between the desktop and mobile user agents from AppLogic; the new agent applies to
     * later loads. Wide viewport, overview mode and initial scale 1 lay pages out at full width,
     * zoomed out.
     */
    fun configDesktop(isDesktop: Boolean) {
        this.isDesktop = isDesktop

        settings.apply {
            userAgentString = if(isDesktop) AppLogic.desktopUA else AppLogic.mobileUA2
            setUseWideViewPort(true)
            setLoadWithOverviewMode(true)
        }

        setInitialScale(1)
    }

    /**
     * Builds the certificate text for the SSL dialog. It returns null when there is no
     * certificate, which String.format prints as "null".
     */
    private fun certificateToStr(certificate: SslCertificate?): String? {
        if (certificate == null) return null
        var str = ""
        var dn: SslCertificate.DName? = certificate.issuedTo
        if (dn != null) {
            // After trimIndent, the literal is the label line plus one newline, so the entries
            // stack one per line.
            str += """
            Issued to: ${dn.dName}
            
            """.trimIndent()
        }

        dn = certificate.issuedBy
        if (dn != null) {
            str += """
            Issued by: ${dn.dName}
            
            """.trimIndent()
        }

        var date: Date? = certificate.validNotBeforeDate
        if (date != null) {
            // %tF, %tT and %tz print the date, time and zone offset; each takes its own argument.
            str += String.format("Issued on: %tF %tT %tz\n", date, date, date)
        }

        date = certificate.validNotAfterDate
        if (date != null) {
            str += String.format("Expires on: %tF %tT %tz\n", date, date, date)
        }

        return str
    }

    fun noRedirect(checked: Boolean) {
        // The flag is inverted: noRedirect(true) sets canRedirect to false, which turns the domain
        // check on.
        this.canRedirect = !checked
    }

    

    fun setFileService(showFileService: ShowFileService) {
        // Until this is called, onShowFileChooser uses WebChromeClient's default behaviour.
        mshowFileService = showFileService
    }

    /**
     * Handles three cases: link only, image only, or an image inside a link. In the last case a
     * fifth item reopens the menu for the image alone.
     */
    private fun showLongPressMenu(linkUrl: String?, imageUrl: String?) {

        val menuOptions: Array<String?>
        val menuTitle: String?
        val url: String

        if (imageUrl == null) {
            // At least one argument must be non-null; if both are null, require throws
            // IllegalArgumentException.
            require(linkUrl != null) { "Bad null arguments in showLongPressMenu" }
            menuTitle = linkUrl
            url = linkUrl
            menuOptions = arrayOf<String?>("Abrir",  "Copiar", "Compartir", "Descargar")
        } else if (linkUrl == null) {
            menuTitle = "Image: $imageUrl"
            url = imageUrl
            menuOptions = arrayOf<String?>("Abrir",  "Copiar", "Compartir", "Descargar")
        } else {
            // It's an image inside a link
            url = linkUrl
            menuTitle = linkUrl
            menuOptions = Array(5) { null }
            // The four shared entries are copied into a five-slot array, leaving index 4 for the
            // image submenu.
            System.arraycopy(arrayOf<String>("Abrir", "Copiar", "Compartir", "Descargar"), 0, menuOptions, 0, 4)
            menuOptions[4] = "Image Options"
        }

        // The item index picks the action. The URL is the link when there is one, otherwise the
        // image.
        val dialog = AlertDialog.Builder(context).setTitle(menuTitle).setItems(menuOptions) { dialog1: DialogInterface?, index: Int ->
            when (index) {
                0 -> loadUrl(url)
                1 -> AppLogic.addToClipboard(context, url)
                2 -> AppLogic.shareText(context, url)
                3 -> startDownload(url, null)
                // Index 4 exists only in the image-inside-link case, so imageUrl is non-null here.
                4 -> showLongPressMenu(null, imageUrl)
            }
        }
        dialog.show()
    }

    internal fun startDownload(url: String?, name: String?) {

        // Returns without downloading whenever AppLogic.hasOrRequestPermission reports false.
        if (!AppLogic.hasOrRequestPermission(this.context as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, AppLogic.PERMISSION_REQUEST_DOWNLOAD)) {
            return
        }

        // Without a given name, one is guessed from the URL alone.
        val filename = name ?: URLUtil.guessFileName(url, null, null)

        // DownloadManager.Request throws IllegalArgumentException for URIs that are not http or
        // https. That case shows the URL in a dialog and stops.
        val request: DownloadManager.Request = try {
            DownloadManager.Request(Uri.parse(url))
        } catch (e: IllegalArgumentException) {
            AlertDialog.Builder(context).setTitle("No se puede descargar la URL").setMessage(url).setPositiveButton("Aceptar",
            { _: DialogInterface, _: Int ->

                }).show()

            return
        }

        request.apply {

            setDescription("Descargando archivo")
            setTitle("Descarga")
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

            // Cookies for the URL are forwarded, so the download uses the same session as the
            // page.
            val c = CookieManager.getInstance().getCookie(url)
            if (c != null) {
                addRequestHeader("Cookie", c)
            }

        }

        
        // Registers the completion receiver before enqueueing the download; the receiver removes
        // itself on its first broadcast.
        context.registerReceiver(receiverDownload, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }

    val receiverDownload: BroadcastReceiver = object : BroadcastReceiver() {
    
        override fun onReceive(context: Context, intent: Intent) {
            // Unregisters itself on the first completion broadcast and does nothing else with the
            // finished download.
            this@BrowserView.context.unregisterReceiver(this)
        }

        
    }

    /**
     * Compares the target's domain with the current page's and returns false for a null target. If
     * the current domain contains the text google in any case, every target is accepted. With no
     * current URL, domainB stays null and the check passes only if domainA is also null.
     */
    private fun domainIsEquals(uri: String?): Boolean{

        var result = false

        if(uri != null){

            val domainA = AppLogic.getDomain(uri)
            var domainB: String? = null

            val b = this.url
            if(b != null){
                domainB = AppLogic.getDomain(b)
            }

            result = if(domainB?.contains("google", true) == true){
                true
            }else{
                domainA.equals(domainB)
            }

        }

        return result
    }

	/**
	 * This function injects a CSS element to the DOM of a page using Javascript. It is useful for
	 * making changes to the rendered page without having to alter the underlying HTML.
	 */
	private fun injectCss(webView: WebView) {
		// The script adds one style element per document, keyed by styleElementId, that hides
		// elements with the listed ids. The id check stops repeated page finishes from adding
		// duplicates, and pages without a body are skipped.
		val js = (
				"if (document.body) {" +
						"var style = document.getElementById('" + styleElementId + "');" +
						"if (!style) {" +
						"   style = document.createElement('style');" +
						"   style.id = '" + styleElementId + "';" +

						/* Changes to styles go here */

						"   style.type = 'text/css';" +
						"   style.innerHTML = '#w1idzb3 { display: none; } " +
						" #lxwsffx { display: none; } " +
						" #tn5f7my { display: none; } " +
						" #baln02r { display: none; } " +
						" #container-525dcb4be7a1d390d8d19bc7f823cf1826061 { display: none; } " +
						" ';" +

						/* End style changes */

						"   document.body.appendChild(style);" +
						"    }" +
						"};"
				)

		webView.evaluateJavascript("javascript:(function() {" + js + "})()", null)

	}

	fun loadhttp(allowed: Boolean) {
		// true lets HTTPS pages load HTTP subresources; false forbids all mixed content.
		settings.mixedContentMode = if (allowed) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW else WebSettings.MIXED_CONTENT_NEVER_ALLOW
	}

    private val activity: Activity?
        get() {
            // Null when the view was built with a context that is not an Activity;
            // shouldOverrideUrlLoading then starts activities from context instead.
            return if (context is Activity) {
                context as Activity
            } else null
        }

    fun setListener(callbak: BrowserCallback) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = callbak
    }

}
