/*
 * Tests ViewFilesActivity, which is opened with a file path in AppLogic.URLFILE and picks a
 * fragment for R.id.fragment_content from the file's extension. Images, audio, video, PDF, APK and
 * XAPK files each get their own viewer; other types get no fragment and are sent out with
 * ACTION_VIEW. Each test writes its file into Device.downloads(). file() asks the content resolver
 * for the display name and size behind the Uri of an outgoing intent, so the tests check which
 * file was handed out without using paths. The media tests move the main Looper's clock and use
 * ShadowMediaPlayer and ShadowVideoView to check play, pause and seek.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.FileProvider
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.obrora.MediaControllerWiget
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.Device
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.ui.fragments.ApkFileFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.AudioFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.ImagesFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.PdfFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/**
 * The file viewer: one viewer per file type, another app for other types, share from the toolbar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ViewFilesActivityTest {

    /**
     * Set per test by Device.prepare(). Used to build intents, read strings and query Uris.
     */
    private lateinit var app: App
    private lateinit var downloads: File

    @Before
    fun storage() {
        app = Device.prepare()
        // The folder every test writes its files into.
        downloads = Device.downloads()
    }

    @Test
    fun imageIsShownWithPinchZoomAndSharedFromTheToolbar() {
        // Writes a real 8x6 RGB PNG so the viewer has an image it can decode into a drawable.
        val png = File(downloads, "photo.png").also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }
        val screen = view(png)
        assertTrue(content(screen) is ImagesFragment)
        val image = content(screen)!!.requireView() as ImageView
        assertNotNull(image.drawable)
        // Pinch zoom works through the ImageMatrixTouchHandler set as the image's touch listener.
        assertTrue(shadowOf(image).onTouchListener is ImageMatrixTouchHandler)
        assertEquals("photo.png", text(screen, R.id.tvFilename))

        screen.findViewById<View>(R.id.btnShareFile).performClick()
        // The started intent carries the share intent in EXTRA_INTENT, the way a chooser does. The
        // !! fails the test if there is none.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // Comparing name and byte length shows that the shared Uri points at the same file.
        assertEquals("photo.png" to png.length(), file(share.getParcelableExtra(Intent.EXTRA_STREAM)!!))
    }

    @Test
    fun audioPlaysPausesAndSeeksWithItsTimes() {
        val mp3 = File(downloads, "song.mp3").apply { writeText("mp3") }
        // Tells ShadowMediaPlayer the file lasts 65 000 ms and prepares with no delay. 65 000 ms
        // is 65 s, which shows as "1:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.path), ShadowMediaPlayer.MediaInfo(65_000, 0))
        val screen = view(mp3)
        val controls = screen.findViewById<MediaControllerWiget>(R.id.mediaControler)
        assertEquals("1:05", text(screen, R.id.tvDuration))

        // Playback has started on its own, so after two seconds of Looper time the position label
        // reads "0:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("0:02", text(screen, R.id.tvCurrent))
        screen.findViewById<View>(R.id.btnPlayStop).performClick()
        // After the pause the position is taken as a baseline. It must not move while the clock
        // runs on.
        val paused = controls.mMedia!!.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(paused, controls.mMedia!!.currentPosition)

        val bar = screen.findViewById<SeekBar>(R.id.progress)
        bar.progress = 30_000
        // Setting progress and then calling onStopTrackingTouch does what releasing the SeekBar
        // thumb does: the controller seeks to the bar's value.
        controls.onStopTrackingTouch(bar)
        // Idles the Looper so the seek and the label update have run. 30 000 ms then shows as
        // "0:30".
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30_000, controls.mMedia!!.currentPosition)
        assertEquals("0:30", text(screen, R.id.tvCurrent))

        // Leaving the viewer releases the player.
        val player = AudioFragment::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(content(screen)) as MediaPlayer
        // The player is read before the fragment is removed, because content(screen) returns null
        // afterwards.
        screen.supportFragmentManager.beginTransaction().remove(content(screen)!!).commitNow()
        // END is the shadow's state after release(), so removing the fragment released its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun videoPlaysPausesAndSeeksWithItsTimes() {
        val mp4 = File(downloads, "clip.mp4").apply { writeText("mp4") }
        val screen = view(mp4)
        assertTrue(content(screen) is VideoFragment)
        val video = shadowOf(screen.findViewById<VideoView>(R.id.videoView))
        assertEquals(mp4.path, video.videoPath)
        // START right after opening shows that the video starts playing without a press.
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        screen.findViewById<View>(R.id.btnPlayStop).performClick()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        // The shadow video has no real length, so a duration of 90 000 ms is set by hand. The
        // label reads "1:30" only once play is pressed again.
        video.setDuration(90_000)
        screen.findViewById<View>(R.id.btnPlayStop).performClick()
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals("1:30", text(screen, R.id.tvDuration))

        val bar = screen.findViewById<SeekBar>(R.id.progress)
        bar.progress = 45_000
        screen.findViewById<MediaControllerWiget>(R.id.mediaControler).onStopTrackingTouch(bar)
        // Releasing the bar at 45 000 ms seeks the VideoView there, and the label shows "0:45".
        assertEquals(45_000, screen.findViewById<VideoView>(R.id.videoView).currentPosition)
        assertEquals("0:45", text(screen, R.id.tvCurrent))
    }

    @Test
    fun pdfOpensAndReportsThatItCannotRenderHere() {
        // Only a PDF header is written. That is enough to pick the PDF viewer by extension.
        val pdf = File(downloads, "manual.pdf").apply { writeText("%PDF-1.4") }
        val screen = view(pdf)
        assertTrue(content(screen) is PdfFragment)
        assertEquals("manual.pdf", text(screen, R.id.tvFilename))
        // PDFView's renderer is native code built for devices: its load fails and it says so.
        assertTrue(ShadowLog.getLogsForTag("PDFView").any { it.type == Log.ERROR && it.msg == "load pdf error" })
    }

    @Test
    fun apkShowsNameAndIconAndInstalls() {
        // The file holds three bytes, which is why the install Uri below reports size 3.
        val apk = File(downloads, "game.apk").apply { writeText("apk") }
        val screen = view(apk)
        assertTrue(content(screen) is ApkFileFragment)
        assertEquals("game.apk", text(screen, R.id.tvname))
        assertNotNull(screen.findViewById<ImageView>(R.id.imageApk).drawable)

        screen.findViewById<View>(R.id.btnInstall).performClick()
        val install = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent uses the package archive MIME type and a Uri from the app's
        // FileProvider, checked by name and size.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("game.apk" to 3L, file(install.data!!))
    }

    @Test
    fun xapkIsUnzippedAndItsApksOffered() {
        val xapk = File(downloads, "bundle.xapk")
        // Builds a zip with a manifest.json and two .apk entries. Only the .apk entries should be
        // offered.
        ZipOutputStream(xapk.outputStream()).use { zip ->
            listOf("manifest.json" to "{}", "base.apk" to "base", "config.tv.apk" to "config").forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
            }
        }
        val screen = view(xapk)
        val install = screen.findViewById<TextView>(R.id.btnInstall)
        assertEquals("Decompile and install", install.text.toString())
        install.performClick()
        // Settles so the unzip has run and the choice dialog is up before it is read.
        Device.settle()

        val choose = ShadowDialog.getLatestDialog() as AlertDialog
        val offered = (0 until choose.listView.adapter.count).map { choose.listView.adapter.getItem(it).toString() }
        // The dialog lists the apk entries without their ".apk" ending and leaves out
        // manifest.json. Their order is not checked.
        assertEquals(setOf("base", "config.tv"), offered.toSet())
        shadowOf(choose).clickOnItem(offered.indexOf("config.tv"))
        val open = shadowOf(screen).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", open.type)
        // "config" is six bytes, so size 6 shows that the chosen entry was unpacked to its own
        // file.
        assertEquals("config.tv.apk" to 6L, file(open.data!!))
    }

    @Test
    fun otherTypesGoToAnotherApp() {
        val txt = File(downloads, "readme.txt").apply { writeText("hello") }
        val screen = view(txt)
        // A .txt file gets no fragment. The screen still shows the file name and starts
        // ACTION_VIEW with the file's Uri.
        assertNull(content(screen))
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // "hello" is five bytes.
        assertEquals("readme.txt" to 5L, file(open.data!!))
        assertEquals("readme.txt", text(screen, R.id.tvFilename))
    }

    @Test
    fun viewerFollowsTheExtensionInAnyCase() {
        // Upper-case and mixed-case extensions still choose the same viewers as lower-case ones.
        val png = File(downloads, "PHOTO.PNG").also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        assertTrue(content(view(png)) is ImagesFragment)
        assertTrue(content(view(File(downloads, "Doc.Pdf").apply { writeText("%PDF") })) is PdfFragment)
        assertTrue(content(view(File(downloads, "MOVIE.MKV").apply { writeText("mkv") })) is VideoFragment)
        assertTrue(content(view(File(downloads, "App.APK").apply { writeText("apk") })) is ApkFileFragment)
        // A file that is gone still opens its viewer, which says so.
        assertEquals(app.getString(R.string.msg_file_not_found), text(view(File(downloads, "gone.jpg")), R.id.tvFilename))
    }

    /**
     * Every test opens the viewer the same way: a launched ViewFilesActivity with the file's path
     * in AppLogic.URLFILE.
     */
    private fun view(file: File): ViewFilesActivity =
        Device.launch(Intent(app, ViewFilesActivity::class.java).putExtra(AppLogic.URLFILE, file.path))

    /**
     * Null when no viewer fragment was placed, as for types handed to another app.
     */
    private fun content(screen: ViewFilesActivity) = screen.supportFragmentManager.findFragmentById(R.id.fragment_content)

    private fun text(screen: ViewFilesActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The name and size that the app's FileProvider gives for the Uri it handed out. */
    private fun file(uri: Uri) = app.contentResolver.query(uri, null, null, null, null)!!.use {
        // The !! above throws if the provider returns no cursor. moveToFirst places the cursor on
        // the single row that the name and size are read from.
        it.moveToFirst()
        it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
    }
}
