/*
 * Follows a download that a page offers, from MainActivity.onDownloadStart through the
 * confirmation dialog, checking the shown name, size and URL and what each button leads to.
 * Positive enqueues one DownloadManager request aimed at the public Downloads directory and shows
 * the in-screen download toast; neutral starts an ACTION_VIEW for the URL and enqueues nothing.
 */
package com.obrora

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A download that a page offers: MainActivity.onDownloadStart -> DialogDownload -> DownloadManager
 * and the download toast, or Open -> another app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class DialogDownloadTest {

    @Before
    fun device() {
        // Every test starts from a freshly prepared device.
        Device.prepare()
    }

    @Test
    fun pageDownloadIsQueuedIntoDownloadsWithTheToastOrOpenedElsewhere() {
        // Chooses a profile and returns the MainActivity that receives the download callbacks.
        val main = Device.chooseProfile()
        val url = "https://example.com/files/report.pdf"

        // The name comes from the Content-Disposition filename, and 2048 bytes are shown as
        // Formatter formats them for the current locale.
        main.onDownloadStart(url, "TV", "attachment; filename=\"report.pdf\"", "application/pdf", 2048)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("report.pdf", dialog.findViewById<TextView>(R.id.tvFileName)!!.text.toString())
        assertEquals(Formatter.formatFileSize(main, 2048), dialog.findViewById<TextView>(R.id.tvFileSize)!!.text.toString())
        assertEquals(url, dialog.findViewById<TextView>(R.id.tvFileUrl)!!.text.toString())
        // API 35: the storage permission is neither granted nor asked for, and does not block.
        assertNull(shadowOf(main).lastRequestedPermission)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.settle()
        // The same shadow manager is reused at the end to check that Open added nothing.
        val manager = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // One press queues exactly one request.
        assertEquals(1, manager.requestCount)
        val request = shadowOf(manager.getRequest(0))
        assertEquals(Uri.parse(url), request.uri)
        assertEquals("application/pdf", request.mimeType)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Only the destination path is compared: Downloads/report.pdf.
        assertEquals(File(downloads, "report.pdf").path, request.destination.path)

        val toast = main.findViewById<View>(R.id.downloadFile)
        assertEquals(View.VISIBLE, toast.visibility)
        assertEquals("Download...", toast.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("report.pdf", toast.findViewById<TextView>(R.id.name).text.toString())
        // While the request is queued, the toast shows the downloading title, the file name and
        // the progress bar.
        assertEquals(View.VISIBLE, toast.findViewById<View>(R.id.progress).visibility)

        // No Content-Disposition and a size of -1 (length unknown) still open the dialog.
        main.onDownloadStart(url, "TV", null, "application/pdf", -1)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Device.settle()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(Uri.parse(url), open.data)
        // The count stays at 1: Open hands the URL to another app without queuing a download.
        assertEquals(1, manager.requestCount)
    }
}
