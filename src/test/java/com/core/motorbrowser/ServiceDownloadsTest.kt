package com.core.motorbrowser

import android.content.DialogInterface
import android.os.Environment
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.core.motorbrowser.models.FileDownload
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.ui.activities.DownloadsActivity
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * blob: and data: links saved into Downloads: the page script that ServiceDownloads writes runs in
 * the tab and hands the data to the `Android` bridge (ScriptDownloads), which decodes it. The
 * WebView runs no JS here, so the test plays the script's call into the bridge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ServiceDownloadsTest {

    private lateinit var downloads: File

    @Before
    fun storage() {
        Device.prepare()
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
    }

    @Test
    fun blobAndDataLinksAreSavedIntoDownloadsWithTheToast() {
        val main = Device.chooseProfile()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<TabFragment>().first().getWebView()
        val web = shadowOf(tab)

        // The page follows a blob: link; the tab's client hands it to the download dialog.
        val blob = "blob:https://example.com/5f1c"
        (web.webViewClient as AdWebClient).shouldOverrideUrlLoading(tab, blob)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = dialog.findViewById<TextView>(R.id.tvFileName)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.settle()
        assertEquals(ServiceDownloads.createScript(blob, name), web.lastEvaluatedJavascript)

        // The script's FileReader result reaches the bridge.
        val bridge = web.getJavascriptInterface("Android") as ServiceDownloads.ScriptDownloads
        bridge.getBase64FromBlobData("data:application/octet-stream;base64," + base64("Hello TV"), name)
        Device.settle()
        assertEquals("Hello TV", File(downloads, name).readText())
        val toast = main.findViewById<View>(R.id.downloadFile)
        assertEquals(View.VISIBLE, toast.visibility)
        assertEquals("End", toast.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(name, toast.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.GONE, toast.findViewById<View>(R.id.progress).visibility)

        // The page cannot save a name that the user did not confirm, nor the same one twice.
        bridge.getBase64FromBlobData("data:text/plain;base64," + base64("page"), "page.txt")
        bridge.getBase64FromBlobData("data:text/plain;base64," + base64("again"), name)
        Device.settle()
        assertFalse(File(downloads, "page.txt").exists())
        assertEquals("Hello TV", File(downloads, name).readText())

        toast.findViewById<View>(R.id.btnView).performClick()
        assertEquals(DownloadsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(View.GONE, toast.visibility)

        // A data: link loaded in the tab is decoded at once, with no script.
        tab.loadUrl("data:text/plain;base64," + base64("plain data"))
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val dataName = dialog.findViewById<TextView>(R.id.tvFileName)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.settle()
        assertEquals("plain data", File(downloads, dataName).readText())
        assertEquals(dataName, toast.findViewById<TextView>(R.id.name).text.toString())

        // A payload that is not base64 ends in the error toast.
        ServiceDownloads.createScript(blob, "bad.bin")
        bridge.getBase64FromBlobData("data:application/octet-stream;base64,A", "bad.bin")
        Device.settle()
        val error = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMessage)
        assertEquals(main.getString(R.string.error_save_file), error.text.toString())
    }

    @Test
    fun badPayloadsEndInTheError() {
        val context = RuntimeEnvironment.getApplication()
        val bridge = ServiceDownloads.ScriptDownloads(context)
        val saveError = context.getString(R.string.error_save_file)

        // No "base64," marker, or nothing after it: the error is reported and logged.
        bridge.getBase64FromBlobData("data:text/plain,hello", "a.txt")
        assertEquals(FileDownload(saveError, true), lastDownload())
        bridge.getBase64FromBlobData("data:text/plain;base64,", "b.txt")
        assertEquals(FileDownload(saveError, true), lastDownload())
        assertTrue(LiveDataBrowser.LOGGER_EXCEPTION.value!!.peekContent().message!!.contains("data:text/plain;base64,"))

        // Characters outside base64: the error toast and the decoder's message.
        bridge.getBase64FromBlobData("data:text/plain;base64,A", "c.txt")
        assertEquals(saveError, lastError())
        assertEquals(FileDownload("bad base-64", true), lastDownload())

        // A name that leaves Downloads is refused.
        bridge.getBase64FromBlobData("data:text/plain;base64," + base64("x"), "../escape.txt")
        assertEquals("Invalid file name: ../escape.txt", lastDownload().name)
        assertFalse(File(downloads.parentFile, "escape.txt").exists())

        // The page's request failed.
        bridge.errorDownload("Error blob:https://example.com/5f1c")
        assertEquals(FileDownload("An error occurred during the transaction", true), lastDownload())
    }

    private fun lastDownload() = run {
        shadowOf(Looper.getMainLooper()).idle()
        LiveDataBrowser.DOWNLOAD_FILE.value!!.peekContent()
    }

    private fun lastError() = run {
        shadowOf(Looper.getMainLooper()).idle()
        LiveDataBrowser.SHOW_ERROR.value!!.peekContent()
    }

    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
