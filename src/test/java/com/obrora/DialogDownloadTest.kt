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
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.MainActivity
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.ui.users.ChooseUserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    private var browser: ActivityController<MainActivity>? = null

    @After
    fun closeBrowser() {
        // MainActivity observes app-wide LiveData; a live one left behind would take later events.
        browser?.pause()?.stop()?.destroy()
    }

    @Test
    fun pageDownloadIsQueuedIntoDownloadsWithTheToastOrOpenedElsewhere() {
        val main = openBrowser()
        val url = "https://example.com/files/report.pdf"

        main.onDownloadStart(url, "TV", "attachment; filename=\"report.pdf\"", "application/pdf", 2048)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("report.pdf", dialog.findViewById<TextView>(R.id.tvFileName)!!.text.toString())
        assertEquals(Formatter.formatFileSize(main, 2048), dialog.findViewById<TextView>(R.id.tvFileSize)!!.text.toString())
        assertEquals(url, dialog.findViewById<TextView>(R.id.tvFileUrl)!!.text.toString())
        // API 35: the storage permission is neither granted nor asked for, and does not block.
        assertNull(shadowOf(main).lastRequestedPermission)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.settle()
        val manager = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        val request = shadowOf(manager.getRequest(0))
        assertEquals(Uri.parse(url), request.uri)
        assertEquals("application/pdf", request.mimeType)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertEquals(File(downloads, "report.pdf").path, request.destination.path)

        val toast = main.findViewById<View>(R.id.downloadFile)
        assertEquals(View.VISIBLE, toast.visibility)
        assertEquals("Download...", toast.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("report.pdf", toast.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.VISIBLE, toast.findViewById<View>(R.id.progress).visibility)

        main.onDownloadStart(url, "TV", null, "application/pdf", -1)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Device.settle()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(Uri.parse(url), open.data)
        assertEquals(1, manager.requestCount)
    }

    /** As a new user: the profile list, the first profile, then the browser it opens. */
    private fun openBrowser(): MainActivity {
        val app = Device.prepare()
        val users = Device.launch<ChooseUserActivity>(Intent(app, ChooseUserActivity::class.java))
        users.findViewById<RecyclerView>(R.id.recyclerUsers)!!.findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.contentImage)!!.performClick()
        browser = Robolectric.buildActivity(MainActivity::class.java, Device.nextStarted(users)).setup()
        Device.settle()
        return browser!!.get()
    }
}
