/*
 * Shows the files of one directory through FilesAdapter and lets the user open, share, delete or
 * rename them, and add folders. The directory is the public Downloads folder, or a path passed in
 * the intent under AppLogic.PATH, and is kept in pathFile; updateFiles reloads the list from it on
 * resume and after each change. Opening a directory starts a new copy of this activity for that
 * path. Opening any other file may first ask the user about an ad, then waits for the rewarded ad
 * callback before ViewFilesActivity gets the file path. At start, a URI from the incoming intent
 * is turned into a file and opened the same way.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalveno.fabricio.core.dialogs.AstDialog
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.databinding.ActivityDownloadsBinding
import com.zalveno.fabricio.tvbrowser.ui.adapters.FilesAdapter
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogInputText
import com.core.motorbrowser.LiveDataBrowser
import com.core.motorbrowser.Utils
import com.core.motorbrowser.utils.Event
import com.obrora.ToastWeb
import java.io.File

class DownloadsActivity : BaseActivity(), FilesAdapter.ItemOptions {
    private lateinit var binding: ActivityDownloadsBinding
    /**
     * The adapter is built when the field is initialised, before onCreate runs. Item clicks go to
     * onFileSelectec, and this activity gets the share, delete and rename callbacks through
     * ItemOptions.
     */
    var mAdapter = FilesAdapter({
        onFileSelectec(it)
    }, this)
    /**
     * This is the default directory; onCreate replaces it when the intent carries AppLogic.PATH.
     */
    var pathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        binding = ActivityDownloadsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAdapter.configEmpty(binding.empty)
        // Each opened subfolder gets its own activity with this extra, so Back returns to the
        // parent listing.
        var dirStartApp = intent.getStringExtra(AppLogic.PATH)
        if (dirStartApp != null)
            pathFile = File(dirStartApp)
        val recycleView = binding.recycleView
        if (!AppLogic.isLandScape(this))
            recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = mAdapter
        binding.btnGoBack.setOnClickListener {
            onBackPressed()
        }
        // The first clip data item is used before intent.data; both are null when this screen is
        // opened from inside the app with only a path.
        var uri = intent?.clipData?.getItemAt(0)?.uri
        if (uri == null)
            uri = intent?.data
        loadDataFilterIntent(uri)
        // Without the permission the screen is still set up, and the user only sees a toast.
        if (!AppLogic.hasOrRequestPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                null,
                AppLogic.PERMISSION_REQUEST_DOWNLOAD
            )
        )
            Utils.showToast(this, R.string.msg_need_permissions_file)
        binding.btnAdd.setOnClickListener {
            DialogInputText(this).setText("")
                .setTitle("Create new file")
                .setRenameOptions {
                    try {
                        if (it.isNotEmpty()) {
                            // The name is appended to the current directory. mkdir creates a
                            // directory and returns false without throwing if it already exists;
                            // the list is refreshed either way.
                            val path = pathFile.path + "/" + it
                            val file = File(path)
                            file.mkdir()
                            updateFiles()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }.show()
        }
    }

    /**
     * Returns null after showing an error toast when createTempFile throws. The exception is also
     * posted to LOGGER_EXCEPTION wrapped in an Event.
     */
    private fun createFile(data: Uri?): File? {
        try {
            return AppLogic.createTempFile(this, data)
        } catch (e: Exception) {
            LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(e))
        }
        ToastWeb.showError(this, getString(R.string.msg_error_recover_file))
        return null
    }

    private fun loadDataFilterIntent(data: Uri?) {
        try {
            val file = createFile(data)
            if (file != null) {
                onFileSelectec(file)
            }
        } catch (e: Exception) {
            ToastWeb.showError(this, getString(R.string.msg_error_read_file))
        }
    }

    /**
     * Reloading on resume picks up changes made while a child listing or the file viewer was in
     * front.
     */
    override fun onResume() {
        super.onResume()
        updateFiles()
    }

    fun updateFiles() {
        mAdapter.setSource(pathFile)
    }

    private fun onFileSelectec(file: File) {
        gotoFile(file)
    }

    private fun gotoFile(item: File) {
        if (item.isDirectory) {
            val goIntent = Intent(this, DownloadsActivity::class.java)
            goIntent.putExtra(AppLogic.PATH, item.path)
            startActivity(goIntent)
        } else {
            // The lambda runs at once when no ad is needed, or only after the user picks
            // "Continuar"; declining leaves the file unopened.
            questionToOpenFile {
                val dialog = AstDialog(this)
                dialog.setMessage(getString(R.string.msg_load_information))
                dialog.setViewProgress(true)
                dialog.setCancelable(false)
                // The check ignores case, so "Game.APK" or "pack.xapk" swaps the generic loading
                // message for the APK one.
                when {
                    item.name.endsWith(".apk", true) -> dialog.setMessage(getString(R.string.msg_load_apk))
                    item.name.endsWith(".xapk", true) -> dialog.setMessage(getString(R.string.msg_load_apk))
                }
                dialog.show()
                // The progress dialog cannot be cancelled, so it stays up until loadRewarded calls
                // back. Then the viewer is started with the path under URLFILE.
                bussines.component.serviceAdb.loadRewarded(this){
                    dialog.dismiss()
                    val goIntent = Intent(this, ViewFilesActivity::class.java)
                    goIntent.putExtra(AppLogic.URLFILE, item.path)
                    startActivity(goIntent)
                }
            }
        }
    }

    // Asks before showing an ad when one is required; otherwise runs the action directly
    private fun questionToOpenFile(acceptDialog: () -> Unit) {
        if (!bussines.component.serviceAdb.needViewAdb()) {
            acceptDialog()
            return
        }
        val dialog = AstDialog(this)
        dialog.setMessage("El siguiente anuncio nos ayuda a mantener el contenido totalmente gratuito :D ")
        dialog.setPositiveButton("Continuar") { di: DialogInterface, _: Int ->
            di.dismiss()
            acceptDialog()
        }
        dialog.setNegativeButton("No, gracias") { di: DialogInterface, _: Int ->
            di.dismiss()
        }
        dialog.show()
    }

    override fun onShare(file: File) {
        AppLogic.shareFile(this, file)
    }

    override fun onDelete(file: File) {
        // deleteRecursively also removes the contents of a folder. It returns false on a partial
        // failure, but the list is refreshed regardless.
        if (file.canWrite()) {
            file.deleteRecursively()
            updateFiles()
        } else {
            ToastWeb.showError(this, getString(R.string.msg_error_has_not_persmissions))
        }
    }

    override fun onRename(file: File) {
        DialogInputText(this).setText(file.name)
            .setTitle("Rename file")
            .setRenameOptions {
                try {
                    if (it.isNotEmpty()) {
                        // The target is resolved against pathFile. For example, "a.pdf" in
                        // /sdcard/Download becomes /sdcard/Download/a.pdf. renameTo reports
                        // failure, for example when the target already exists, by returning false
                        // instead of throwing.
                        val path = pathFile.path + "/" + it
                        val back = file.renameTo(File(path))
                        if (!back) {
                            Utils.showToast(this, "Can´t change name")
                        }
                        updateFiles()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }.show()
    }
}
