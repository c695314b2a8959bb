/*
 * Opens the file whose path arrives in the AppLogic.URLFILE extra and shows it in a viewer
 * fragment chosen by its extension, or hands it to AppLogic.openFile when no viewer matches. A
 * header with the file name and share and back buttons sits above the content. isFullscreen holds
 * the shared display state: onToogle, onBackPressed and the delayed hide all read it to choose
 * between hiding and showing the header and system bars. On first creation a load event is logged
 * and, unless the fallback ran, the chrome hides itself one second after creation.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.os.Bundle
import android.os.Handler
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.zalveno.fabricio.core.Utils.ViewAnimation
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.databinding.ActivityViewFilesBinding
import com.zalveno.fabricio.tvbrowser.ui.callbacks.ToogleListener
import com.zalveno.fabricio.tvbrowser.ui.fragments.ApkFileFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.AudioFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.ImagesFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.PdfFragment
import com.zalveno.fabricio.tvbrowser.ui.fragments.VideoFragment
import java.io.File

class ViewFilesActivity : BaseActivity(), ToogleListener {

    /**
     * Set only when no viewer fragment matched, so onPostCreate skips the auto-hide; it is not set
     * when the activity is recreated from saved state.
     */
    var noHidde = false

    private lateinit var binding: ActivityViewFilesBinding
    private var file: File? = null
    private var isFullscreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewFilesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the extra is missing, file stays null, and every later use handles that case.
        val filePath = intent.getStringExtra(AppLogic.URLFILE)
        if (filePath != null) {
            file = File(filePath)
        }

        // On recreation the fragment manager restores the existing viewer, so the fragment
        // replacement and the analytics event happen only on first creation.
        if (savedInstanceState == null) {
            bussines.component.putEvent( VAnalytics.TypeEVENT.LOAD,
                "Open file type: ${file?.extension}")

            val extension = file?.extension
            // Checks run top to bottom and the first list containing the extension wins; a null
            // file gives a null extension and goes straight to the fallback.
            val typeFragment: BaseFragment? = when {
                extension == null -> null
                AppLogic.isType(extension, AppLogic.MUSIC_FILES) -> AudioFragment.createInstance(file?.path)
                AppLogic.isType(extension, AppLogic.DOCS_FILES) -> PdfFragment.createInstance(file?.path)
                AppLogic.isType(extension, AppLogic.VIDEO_FILES) -> VideoFragment.createInstance(file?.path)
                AppLogic.isType(extension, AppLogic.IMAGE_FILES) -> ImagesFragment.createInstance(file?.path)
                AppLogic.isType(extension, AppLogic.APK_FILES) -> ApkFileFragment.createInstance(file?.path)
                else -> null
            }

            if (typeFragment == null) {
                noHidde = true
                //Fallback to open the file
                AppLogic.openFile(this, file)
            } else {
                // commitNow attaches the viewer synchronously, so it is in place before
                // onPostCreate schedules the hide.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_content, typeFragment).commitNow()
            }
        }
        binding.btnGoBack.setOnClickListener { onBackPressed() }
        binding.btnShareFile.setOnClickListener {
            // Sharing is attempted only for a file that exists on disk.
            if (checkFile()) {
                AppLogic.shareFile(this, file)
            }
        }

        binding.tvFilename.setOnClickListener { onToogle() }

        // Shows the file name, or the not-found message when the path does not exist; with a null
        // file the text is left unchanged.
        onLoadData()
    }

    private fun onLoadData() {
        if (file != null) {
            if (file!!.exists()) {
                binding.tvFilename.text = file!!.name
            } else {
                binding.tvFilename.text = getString(R.string.msg_file_not_found)
            }
        }
    }

    private fun checkFile(): Boolean {
        return if (file != null) file!!.exists() else false
    }

    /**
     * Flips between the two states, so tapping the file name, or the delayed hide, toggles rather
     * than forcing one state.
     */
    override fun onToogle() {
        if (isFullscreen) {
            //Show toolbars application
            showSystemUI()
        } else {
            //Hide toolbars
            hideSystemUI()
        }
    }

    override fun onBackPressed() {
        // While fullscreen, back restores the bars and header instead of leaving; a second press
        // then closes the activity.
        if (isFullscreen) {
            showSystemUI()
            return
        }
        super.onBackPressed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Toggle the toolbars shortly after the activity has been created.
        if (!noHidde)
            // Because this calls onToogle, a toggle made by the user within the first second gets
            // flipped back when the timer fires.
            delayedHide(1000)
    }

    private fun delayedHide(delayMillis: Int) {
        // Handler() with no argument posts to the current thread's looper, here the main thread.
        val mHideHandler = Handler()
        mHideHandler.postDelayed({
            //Dismiss timeout toolbars
            onToogle()
        }, delayMillis.toLong())
    }

    private fun hideSystemUI() {
        isFullscreen = true
        ViewAnimation.fadeOut(binding.toolbarHeader)
        // Lets content draw behind the bars; the swipe behavior shows them only briefly and does
        // not clear isFullscreen.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        // Configure the behavior of the hidden system bars.
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    // Shows the system bars and the toolbar header again.
    private fun showSystemUI() {
        isFullscreen = false
        ViewAnimation.fadeIn(binding.toolbarHeader)

        // Undoes the edge-to-edge layout set in hideSystemUI so content is laid out inside the
        // bars again.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val windowInsetsController = WindowInsetsControllerCompat(window, binding.root)
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
