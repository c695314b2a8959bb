/*
 * The constructor guesses the file name once, fills the dialog_download layout and wires the three
 * buttons, but nothing appears until show() is called. Each button dismisses the dialog before it
 * acts. No result is returned to the caller. Outcomes are posted as one-shot Events on
 * LiveDataBrowser: LOAD_SCRIPT for blob URLs, SHOW_ERROR when a URL cannot be queued or opened,
 * and DOWNLOAD_FILE once a request is queued. Observers of those streams carry on from there.
 */
package com.obrora

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.ServiceDownloads
import com.core.motorbrowser.models.FileDownload
import com.core.motorbrowser.utils.Event
import com.zalveno.fabricio.tvbrowser.R

/**
 * Asks what to do with a file the page offers: Download saves it in the public Downloads folder
 * (a blob: URL through the page's script, a data: URL decoded here, anything else through
 * DownloadManager), Open hands the URL to another app.
 */
class DialogDownload(
    private val context: Context,
    private val url: String?,
    private val userAgent: String?,
    contentDisposition: String?,
    private val mimetype: String?,
    contentLength: Long
) {
    /**
     * Guessed from the URL, Content-Disposition and MIME type. This one value feeds the label, the
     * blob and data paths, and the DownloadManager title and destination, so the saved file
     * carries the name the user saw.
     */
    private val fileName: String = URLUtil.guessFileName(url, contentDisposition, mimetype)
    private val builder = AlertDialog.Builder(context)

    init {
        // Inflating with the builder's context gives the views the dialog theme. The parent is
        // null because the AlertDialog supplies the container through setView.
        val view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_download, null)
        view.findViewById<TextView>(R.id.tvFileName).text = fileName
        // DownloadListener passes -1 (or 0) when the server does not tell the length.
        view.findViewById<TextView>(R.id.tvFileSize).text =
            if (contentLength > 0) Formatter.formatFileSize(context, contentLength)
            else context.getString(R.string.dialog_download_size_unknown)
        // The raw URL is shown so the user can check where the file comes from before choosing.
        view.findViewById<TextView>(R.id.tvFileUrl).text = url
        builder.setTitle(R.string.dialog_download_title)
            .setView(view)
            .setPositiveButton(R.string.dialog_download_btn_download) { dialog, _ ->
                dialog.dismiss()
                // The dialog is already dismissed here, so any error is reported through
                // SHOW_ERROR rather than in this dialog.
                download()
            }
            .setNeutralButton(R.string.dialog_download_btn_open) { dialog, _ ->
                dialog.dismiss()
                open()
            }
            .setNegativeButton(R.string.dialog_download_btn_cancel) { dialog, _ -> dialog.dismiss() }
    }

    fun show() {
        builder.show()
    }

    private fun download() {
        // A null URL makes Download do nothing, and no error is shown.
        val url = url ?: return
        when {
            // A blob URL only resolves inside the page that made it, so a script is posted to
            // LOAD_SCRIPT to run the download in the page.
            url.startsWith("blob:") ->
                LiveDataBrowser.LOAD_SCRIPT.postValue(Event(ServiceDownloads.createScript(url, fileName)))
            // A data: URL carries its content inline, so it is decoded locally and no network
            // request is made.
            url.startsWith("data:") ->
                ServiceDownloads.ScriptDownloads(context).getBase64FromBlobData(url, fileName)
            else -> enqueue(url)
        }
    }

    private fun enqueue(url: String) {
        val request = try {
            DownloadManager.Request(Uri.parse(url))
        } catch (e: IllegalArgumentException) {
            // DownloadManager takes only http and https URLs.
            LiveDataBrowser.SHOW_ERROR.postValue(Event(context.getString(R.string.dialog_download_error_url)))
            return
        }
        request.apply {
            setMimeType(mimetype)
            // The WebView's user agent and cookies are sent, so the server sees the same client
            // and session as the page; with no cookie for the URL, the header is skipped.
            addRequestHeader("User-Agent", userAgent)
            CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
            setTitle(fileName)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        // Posted once the request is queued, not when it completes, so the download can still fail
        // afterwards.
        LiveDataBrowser.DOWNLOAD_FILE.postValue(Event(FileDownload(fileName, false)))
    }

    private fun open() {
        try {
            // Only ActivityNotFoundException is caught, which is thrown when no installed app
            // handles the URL.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            LiveDataBrowser.SHOW_ERROR.postValue(Event(context.getString(R.string.dialog_download_error_open)))
        }
    }
}
