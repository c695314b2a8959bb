/*
 * Robolectric tests of the Downloads screen, run against a new app and downloads folder that
 * storage sets up before each test. Files are written straight into that folder, the screen is
 * opened with open, and rows are read back through Device.rows and matched by the text of
 * viewName. option drives the per-row menu: the more button, one popup entry, then an idle of the
 * main looper so the entry's work is done before any assertion. The final test checks the
 * folders-first, newest-first order on FilesAdapter alone, without any activity.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.adapters.FilesAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The Downloads screen: the folder's list (folders first), entering and creating folders, the
 * per-file options (share, rename, delete), opening a file behind the ad question, and files that
 * other apps hand over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class DownloadsActivityTest {

    /**
     * Both fields are reassigned by storage before every test, so no files carry over between
     * tests.
     */
    private lateinit var app: App
    private lateinit var downloads: File

    @Before
    fun storage() {
        app = Device.prepare()
        downloads = Device.downloads()
    }

    @Test
    fun listsDownloadsEntersAFolderAndCreatesOne() {
        File(downloads, "notes.txt").writeText("notes")
        File(downloads, "Music").mkdir()
        File(downloads, "Music/song.mp3").writeText("mp3")
        // Music gets an old time while notes.txt is new, yet Music is listed first, showing
        // folders lead regardless of age.
        File(downloads, "Music").setLastModified(1_000_000)
        val screen = open()
        assertEquals(listOf("Music", "notes.txt"), names(screen))

        row(screen, "Music").performClick()
        // Entering a folder starts a new screen that carries the folder path in AppLogic.PATH
        // rather than refilling this list.
        val inside = shadowOf(screen).nextStartedActivity
        assertEquals(File(downloads, "Music").path, inside.getStringExtra(AppLogic.PATH))
        // Launching that intent lists only the folder's contents.
        assertEquals(listOf("song.mp3"), names(Device.launch(inside)))

        // Creating a folder uses the same input dialog as rename, confirmed by its btnRename
        // button.
        screen.findViewById<View>(R.id.btnAdd).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.textInput).setText("Docs")
        input.findViewById<View>(R.id.btnRename).performClick()
        assertTrue(File(downloads, "Docs").isDirectory)
        // Docs, made just now, is newer than Music (time 1,000,000), so it comes first among
        // folders and notes.txt stays last.
        assertEquals(listOf("Docs", "Music", "notes.txt"), names(screen))
    }

    @Test
    fun optionsShareRenameAndDeleteAFile() {
        File(downloads, "photo.png").writeText("png")
        val screen = open()

        option(screen, "photo.png", R.id.btnShare)
        // The started intent holds the ACTION_SEND intent in EXTRA_INTENT, the layout that
        // Intent.createChooser produces.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The stream Uri resolves through the app's FileProvider to name photo.png and size 3, the
        // length of "png".
        assertEquals("photo.png" to 3L, file(share.getParcelableExtra(Intent.EXTRA_STREAM)!!))

        option(screen, "photo.png", R.id.btnRename)
        val input = ShadowDialog.getLatestDialog()
        // The rename dialog opens filled with the file's current name.
        assertEquals("photo.png", input.findViewById<EditText>(R.id.textInput).text.toString())
        input.findViewById<EditText>(R.id.textInput).setText("holiday.png")
        input.findViewById<View>(R.id.btnRename).performClick()
        // The contents move with the name; the old name is no longer listed.
        assertEquals("png", File(downloads, "holiday.png").readText())
        assertEquals(listOf("holiday.png"), names(screen))

        // Delete acts at once, with no confirmation dialog in between.
        option(screen, "holiday.png", R.id.btnDelete)
        assertFalse(File(downloads, "holiday.png").exists())
        assertEquals(emptyList<String>(), names(screen))
        // Once the list is empty, the empty view is visible.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun renameOntoAFolderFailsAndSaysSo() {
        File(downloads, "a.txt").writeText("a")
        File(downloads, "Busy").mkdir()
        File(downloads, "Busy/inside.txt").writeText("b")
        val screen = open()

        option(screen, "a.txt", R.id.btnRename)
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.textInput).setText("Busy")
        input.findViewById<View>(R.id.btnRename).performClick()
        // On failure the screen shows this toast, a.txt keeps its content and the list does not
        // change.
        assertEquals("Can´t change name", ShadowToast.getTextOfLatestToast())
        assertEquals("a", File(downloads, "a.txt").readText())
        assertEquals(listOf("Busy", "a.txt"), names(screen))
    }

    @Test
    fun openingAFileAsksForTheAdFirst() {
        File(downloads, "clip.mp4").writeText("mp4")
        val screen = open()

        row(screen, "clip.mp4").performClick()
        var question = ShadowDialog.getLatestDialog()
        assertEquals("No, gracias", question.findViewById<TextView>(R.id.astBtnNegative).text.toString())
        question.findViewById<View>(R.id.astBtnNegative).performClick()
        assertFalse(question.isShowing)
        Device.settle()
        // Still null after the settle, so declining starts nothing even once pending work has run.
        assertNull(shadowOf(screen).nextStartedActivity)

        row(screen, "clip.mp4").performClick()
        question = ShadowDialog.getLatestDialog()
        assertEquals("Continuar", question.findViewById<TextView>(R.id.astBtnPositive).text.toString())
        question.findViewById<View>(R.id.astBtnPositive).performClick()
        val viewer = Device.nextStarted(screen, 5)!!
        assertEquals(ViewFilesActivity::class.java.name, viewer.component!!.className)
        // The viewer gets the file's path in AppLogic.URLFILE, and the question dialog is closed.
        assertEquals(File(downloads, "clip.mp4").path, viewer.getStringExtra(AppLogic.URLFILE))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aFileHandedByAnotherAppIsCopiedAndOpened() {
        val shared = Uri.parse("content://com.example.files/shared/poster.png")
        // The content resolver shadow serves these bytes for the Uri, standing in for the other
        // app's provider.
        shadowOf(app.contentResolver).registerInputStream(shared, "poster".byteInputStream())
        // Another app asks the system to view the file; the Downloads screen takes it.
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(shared, "image/png")
        // Checks the manifest: an ACTION_VIEW of image/png resolves to DownloadsActivity.
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(DownloadsActivity::class.java.name, target.name)

        val screen = Device.launch<DownloadsActivity>(view.setClassName(app, target.name))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.astBtnPositive).performClick()
        val opened = Device.nextStarted(screen, 5)!!.getStringExtra(AppLogic.URLFILE)!!
        // The shared stream is copied into cacheDir under the Uri's last segment, here poster.png
        // holding "poster".
        assertEquals(File(app.cacheDir, "poster.png").path, opened)
        assertEquals("poster", File(opened).readText())

        // Sent as clip data (ACTION_SEND), the stream wins over the intent data.
        val sent = Uri.parse("content://com.example.files/shared/song.mp3")
        shadowOf(app.contentResolver).registerInputStream(sent, "song".byteInputStream())
        val send = Intent(Intent.ACTION_SEND).setType("audio/mpeg")
        // The manifest also routes ACTION_SEND of audio/mpeg to the same activity.
        assertEquals(target.name, app.packageManager.resolveActivity(send, 0)!!.activityInfo.name)
        // The intent data still points at poster.png, so getting song.mp3 below proves the clip
        // Uri is the one used.
        send.setClassName(app, target.name).setData(shared)
        send.clipData = ClipData.newRawUri("", sent)
        val second = Device.launch<DownloadsActivity>(send)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.astBtnPositive).performClick()
        assertEquals(File(app.cacheDir, "song.mp3").path, Device.nextStarted(second, 5)!!.getStringExtra(AppLogic.URLFILE))
    }

    @Test
    fun foldersComeFirstThenNewestFirst() {
        val old = File(downloads, "old.txt").apply { writeText("1"); setLastModified(1_000_000) }
        val new = File(downloads, "new.txt").apply { writeText("2"); setLastModified(3_000_000) }
        val oldDir = File(downloads, "OldDir").apply { mkdir(); setLastModified(500_000) }
        val newDir = File(downloads, "NewDir").apply { mkdir(); setLastModified(2_000_000) }
        // The adapter is built directly, with no-op callbacks, since only its ordering is checked.
        val adapter = FilesAdapter({}, object : FilesAdapter.ItemOptions {
            override fun onDelete(file: File) {}
            override fun onRename(file: File) {}
            override fun onShare(file: File) {}
        })
        adapter.setSource(downloads)
        // Folders first, newest first: NewDir (2,000,000), OldDir (500,000), then new.txt
        // (3,000,000), old.txt (1,000,000); new.txt is newer than both folders yet still follows
        // them.
        assertEquals(listOf(newDir, oldDir, new, old), adapter.fileDir)
    }

    private fun open(): DownloadsActivity = Device.launch(Intent(app, DownloadsActivity::class.java))

    private fun rows(screen: DownloadsActivity) = Device.rows(screen.findViewById(R.id.recycleView))

    private fun names(screen: DownloadsActivity) = rows(screen).map { it.findViewById<TextView>(R.id.viewName).text.toString() }

    /**
     * first throws NoSuchElementException when no listed row has that name.
     */
    private fun row(screen: DownloadsActivity, name: String) = rows(screen).first { it.findViewById<TextView>(R.id.viewName).text == name }

    /** The name and size that the app's FileProvider gives for the Uri it handed out. */
    private fun file(uri: Uri) = app.contentResolver.query(uri, null, null, null, null)!!.use {
        // The FileProvider answers with one row; the cursor must be moved onto it before any
        // column is read.
        it.moveToFirst()
        it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
    }

    /** The row's more button, then one entry of the options popup. */
    private fun option(screen: DownloadsActivity, name: String, id: Int) {
        row(screen, name).findViewById<View>(R.id.btnMore).performClick()
        shadowOf(screen.application).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        // Runs what the popup click queued on the main looper, such as the list refresh after a
        // rename or delete.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
