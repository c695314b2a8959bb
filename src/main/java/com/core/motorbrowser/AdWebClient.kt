/*
 * Drives page navigation for the browser WebView. It filters requests through the ad blocker,
 * decides which URLs the WebView loads itself, which go to other apps and which are dropped, and
 * asks the user about HTTP auth and certificate errors through dialogs. Each page start and finish
 * is reported to the CallBackBrowser listener, along with the page's theme-color meta. On finish,
 * assets/style.css and assets/lib.js are injected into the page. Three URL fields suppress
 * repeated callbacks: lastUrlUpdate for history updates and urlFinish for page finishes. The
 * third, lastMainPage, gives the ad blocker the page context for subresource requests.
 */
package com.core.motorbrowser

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.util.Log
import android.webkit.DownloadListener
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText

import com.core.motorbrowser.adblock.AdBlocker
import com.core.motorbrowser.callbacks.CallBackBrowser
import com.core.motorbrowser.viewmodels.BrowserViewModel

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class AdWebClient(
    var viewModel: BrowserViewModel?,
    private val context: Context,
    var listener: CallBackBrowser?,
    var downloadListener: DownloadListener?
) : WebViewClient() {

    /**
     * While null, shouldInterceptRequest blocks nothing.
     */
    var adBlocker: AdBlocker? = null
    /**
     * When true, onPageFinished rewrites the viewport meta to a 1010px width so the page lays out
     * as it would on a desktop.
     */
    var isDestopMode = false
    var lastUrlUpdate: String? = null
    var urlFinish: String? = null
    /**
     * This id marks the injected style element, so a page that finishes again keeps its first
     * style instead of gaining a duplicate.
     */
    var styleElementId = "AndroidStyle"
    /**
     * Holds the URL of the most recent main-frame request and is passed to shouldBlock as the page
     * a subresource belongs to.
     */
    private var lastMainPage = ""
    /**
     * Serves as the body of every blocked response, so a blocked resource arrives as empty text.
     */
    private val emptyInputStream: InputStream = emptyArray<Byte>().toByteArray().inputStream()
    /**
     * When false, shouldOverrideUrlLoading refuses navigation to any domain other than the current
     * page's.
     */
    var canRedirect: Boolean = true


    override fun onReceivedHttpAuthRequest(view: WebView?, handller: HttpAuthHandler?, host: String?, realm: String?) {
        // The dialog cannot be dismissed by tapping outside it, so the request stays pending until
        // the user accepts, which passes the typed username and password to proceed, or cancels.
        AlertDialog
            .Builder(context)
            .setTitle(host)
            .setView(R.layout.layout_request_loggin)
            .setCancelable(false)
            .setPositiveButton(context.getText(R.string.btn_accept)){ dialog, which ->
                val dialog = dialog as Dialog
                val username = dialog.findViewById<EditText>(R.id.username).text.toString()
                val password = dialog.findViewById<EditText>(R.id.password).text.toString()
                handller!!.proceed(username, password)
            }
            .setNegativeButton(context.getText(R.string.btn_cancelar)) { dialog, which ->
                dialog.dismiss()
                handller?.cancel()
            }.show()
    }


    /**
     * The index matches SslError.getPrimaryError, so primaryError 1 shows "Expired".
     */
    val sslErrors = arrayOf(
        "Not yet valid",
        "Expired",
        "Hostname mismatch",
        "Untrusted CA",
        "Invalid date",
        "Unknown error"
    )

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        val primaryError = error!!.primaryError
        // A value outside the table, such as 9, becomes "Unknown error 9".
        val errorStr = if(primaryError >= 0 && primaryError < sslErrors.size) sslErrors[primaryError] else (
                "Unknown error $primaryError"
                )

        val buldier = AlertDialog.Builder(context)
            .setTitle(context.getText(R.string.title_insecure_connection))
            .setMessage(
                """
            Error: %s
            URL: %s
            
            Certificate:
            %s
        """.trimIndent().format(
                    errorStr,
                    error.url,
                    certificateToStr(error.certificate)
                )
            )
            .setPositiveButton(context.getText(R.string.btn_proceed)) { _, _ ->
                handler!!.proceed()
            }
            .setNegativeButton("Cancel") { _, _ ->
                handler!!.cancel()
            }
        try {
            buldier.show()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the certificate text from the issued-to and issued-by names, then the validity dates.
     * %tF, %tT and %tz give the date, time and zone offset of each date. Each part is added only
     * when present, and a null certificate returns null.
     */
    private fun certificateToStr(certificate: SslCertificate?): String? {
        if (certificate == null){ return null }
        var str = ""
        certificate.issuedTo?.let {
            str += """
            ${context.getText(R.string.lb_issued_to)} ${it.dName}
            
            """.trimIndent()
        }
        certificate.issuedBy?.let {
            str += """
            ${context.getText(R.string.lb_issued_by)} ${it.dName}
            
            """.trimIndent()
        }

        certificate.validNotBeforeDate?.let {
            str += "Issued on: %tF %tT %tz\n".format(it,it,it)
        }

        certificate.validNotAfterDate?.let {
            str += "Expires on: %tF %tT %tz\n".format(it,it,it)
        }

        return str

    }


    /**
     * Notifies the listener first, then reads the new page's theme color.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onPageStarted(url)

        view?.let {
            evaluateColor(it)
        }
    }

    /**
     * Returning true keeps the WebView from loading the URL, and false lets it load normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, urlTarget: String?): Boolean {
        val uri = Uri.parse(urlTarget)
        val sheme = uri?.scheme

        val url = urlTarget ?: ""
        Log.i("shouldOverrideUrl", uri?.toString() ?: "uri empty")
        Log.i("shouldOverrideUrl", sheme ?: "scheme empty")
        Log.i("shouldOverrideUrl", url)

        //Le he dado el visto bueno a este domino bloquea esto todo
        if (!canRedirect && !domainAreEquals(view?.url, url)){
            // Reached when redirects are locked and the target's domain differs from the current
            // page's domain. The navigation is dropped and a BLOCK_URL event tells the UI why.
            viewModel?.BLOCK_URL?.postValue(
                LiveDataBrowser.asEvent(context.getString(R.string.info_lock_redirect))
            )
            return true
        }


        // blob URLs go to the download listener with empty headers and zero length. about URLs are
        // swallowed. http, https and scheme-less URLs load in place. Any other scheme opens an app
        // chooser.
        return when(sheme){
            "blob" -> {downloadListener?.onDownloadStart(url, "", "", "", 0L); true }
            "about" -> { true }
            "https", "http", null -> { false }
            else -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(Intent.createChooser(intent, "Choose app to continue"))
                }catch (ex: Exception){
                    ex.printStackTrace()
                    if (loadBrowser_fallback(url, view)) return true

                    LiveDataBrowser.SHOW_ERROR.postValue(LiveDataBrowser.asEvent(context.getString(R.string.msn_activity_not_found)))
                }
                true
            }
        }
    }

    /**
     * Finds ";S.browser_fallback_url=" (24 characters) and takes the text up to the next ';'. If
     * the marker starts at index 30, the value begins at 54. The value is URL-decoded and loaded
     * only when its scheme is http or https. Every other case returns false.
     */
    private fun loadBrowser_fallback(murl: String, web: WebView?): Boolean {
        if (murl.startsWith("intent://")) {
            val refIDS = ";S.browser_fallback_url="
            val countStartSchemes = refIDS.length
            val idxStart = murl.indexOf(refIDS) //Obtengo la posicion del la primera coincidencia
            if (idxStart != -1){
                val idxStartURL = idxStart + countStartSchemes
                val idxEnd = murl.indexOf(';', idxStartURL) //Obtengo el primer punto  y coma despues de la apertura de la url
                // Equal indexes mean an empty value.
                if (idxEnd != -1 && idxEnd != idxStartURL) { //Si las posiciones son diferendes es que la url tiene datos
                    val url = murl.substring(idxStartURL, idxEnd)
                    val decode = Uri.decode(url)
                    val fallbackScheme = Uri.parse(decode).scheme?.lowercase()
                    if (fallbackScheme == "http" || fallbackScheme == "https") {
                        web?.loadUrl(decode)
                        return true
                    }
                }
            }
        }

        return false
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // Compares the WebView's current URL with the last one reported, so repeated history
        // updates for the same page notify the listener once.
        if (lastUrlUpdate != view?.url){
            lastUrlUpdate = view?.url
            listener?.doUpdateVisitedHistory(url, view?.title)
        }
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Each finish re-injects the assets, takes focus and re-reads the theme color. The
        // listener hears about a finish only when the URL differs from the last finished one.
        view?.let {
            injectCss(it)
            it.requestFocus()
            evaluateColor(it)
            if (isDestopMode)
                it.evaluateJavascript(getQueryScale(), null)

            if (urlFinish != it.url){
                urlFinish = it.url
                listener?.onPageFinished(it.url ?: "", it.title ?: "", null)
            }
        }
        super.onPageFinished(view, url)
    }

    /**
     * WebView calls this off the UI thread for every resource. A main-frame request updates
     * lastMainPage before the check, so a page is judged with itself as context.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        adBlocker?.let {
            if (request.isForMainFrame) // we do this only on the mainframe
                lastMainPage = request.url.toString()
            Log.i("Bloque", "Url Process ${request.url}")
            if (it.shouldBlock(request.url, lastMainPage)) {
                Log.i("Bloque", "Url Process as bloqueada ${request.url}")
                return WebResourceResponse("text/plain", "UTF-8", emptyInputStream)
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    private fun evaluateColor(web: WebView){
        // If the page has no theme-color meta, querySelector returns null and the script throws,
        // so no color comes from it.
        val script = "javascript:(function(){ return document.querySelector('meta[name=\"theme-color\"]').getAttribute(\"content\") } )()"
        web.evaluateJavascript(script) { s ->
            s?.let {
                // evaluateJavascript delivers results as JSON, so a string arrives quoted. For
                // example, "\"#ff0000\"" becomes #ff0000.
                val colorFixed = it.replace("\"", "")
                Log.i("Browser", "colors is $colorFixed")
                listener?.onColorTheme(colorFixed)
            }
        }
    }


    /**
     * Joins lines without separators, so the asset becomes a single line that fits inside the
     * one-line script string built by injectCss.
     */
    private fun readFile(context: Context, file: String): String {
        val fis = context.resources.assets.open(file)
        val reader = BufferedReader(InputStreamReader(fis))
        val lines = StringBuilder()
        var line = reader.readLine()
        while (line != null) {
            lines.append(line)
            line = reader.readLine()
        }
        reader.close()
        return lines.toString()
    }

    private fun injectCss(webView: WebView) {
        // Both assets are read from storage on every page finish.
        val css: String = readFile(webView.context, "style.css")
        val js: String = readFile(webView.context, "lib.js")

        val code = "if (document.body) {" +
                "var style = document.getElementById('$styleElementId');" +
                "if (!style) {" +
                "   style = document.createElement('style');" +
                "   style.id = '$styleElementId';" +
                "   style.type = 'text/css';" +
                "   style.innerHTML = '$css';" +
                "   document.body.appendChild(style);    " +
                "}" +
                "};"
        val source = "javascript:(function() {$code})()"
        webView.evaluateJavascript(source, null)
        val srcLib = "javascript:(function() {$js})()"
        webView.evaluateJavascript(srcLib, null)
    }


    private fun domainAreEquals(source: String?, uri: String?) : Boolean{
        // A null target never counts as the same domain.
        uri ?: return false
        return uri.getDomain() == source?.getDomain()!!
    }

    fun String.getDomain() : String{
        var url = this

        if (startsWith("https://"))
            url = url.removePrefix("https://")
        else if (startsWith("http://"))
            url = url.removePrefix("http://")

        if (url.startsWith("www."))
            url = url.replace("www.", "")

        if (url.contains("/")){
            val idx = url.indexOf("/")
            url = url.substring(0, idx)
        }

        return url
    }

    private fun getQueryScale() : String{
        // If the page has no viewport meta, querySelector returns null and the script throws,
        // leaving the page unscaled.
        return "document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1010px, initial-scale= 1.0');"
    }
}
