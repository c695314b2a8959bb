/*
 * Shows a package file whose path comes from the fragment arguments, filling in its name, path and
 * icon and wiring an install button. Flow runs createInstance, then binding, which checks the file
 * can be read, then previewFile. For names containing "xapk" the button calls installXapk: it
 * copies the file into the cache, renames it to temp.zip and extracts it with unpackZip into a
 * cache folder. It then opens the only .apk it finds, or offers a choice through chooseInstall.
 * The view binding is nulled in unBinding, so every view access uses safe calls.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.zalveno.fabricio.core.dialogs.AstDialog
import com.zalveno.fabricio.core.tools.asyncTask
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.databinding.FragmentApkPreviewBinding
import com.core.motorbrowser.Utils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ApkFileFragment : BaseFragment() {
    /**
     * Holds the path taken from the arguments in binding and stays null when none was passed.
     */
    private var urlFile: String? = null
    /**
     * Null before onCreateView and after unBinding, which is why each view update goes through ?.
     * calls.
     */
    var binding: FragmentApkPreviewBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentApkPreviewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun unBinding() {
        binding = null
    }

    /**
     * With no arguments or no URLFILE entry nothing is shown and no toast appears; only a path
     * that exists but can't be read gives the toast.
     */
    override fun binding(savedInstanceState: Bundle?) {
        arguments?.let {
            urlFile = it.getString(AppLogic.URLFILE)
            urlFile?.let { urlFile ->
                val fileApk = File(urlFile)
                if (fileApk.canRead()) {
                    previewFile(fileApk)
                } else {
                    Utils.showToast(context, "This file can't read")
                }
            }
        }
    }

    private fun previewFile(file: File) {
        // Matches "xapk" anywhere in the name, so both "game.xapk" and "xapk_tool.apk" take the
        // extract-and-install path.
        if (file.name.contains("xapk"))
            binding?.btnInstall?.text = "Decompile and install"
        binding?.tvname?.text = file.name
        binding?.tvPath?.text = file.absolutePath
        binding?.btnInstall?.setOnClickListener {
            if (file.name.contains("xapk")) {
                installXapk(file)
            } else
                AppLogic.openFile(requireContext(), file)
        }
        AppLogic.loadImageApk(file, binding?.imageApk)
    }

    private fun installXapk(fileXapk: File) {
        val progressAlert = AstDialog(requireContext()).apply {
            setViewProgress(true)
            setMessage("Open file")
        }
        val name = fileXapk.nameWithoutExtension
        // apply returns the string itself, so directory is the path text and the folder is created
        // as a side effect; with a null context it becomes "/name/".
        val directory =
            "${context?.cacheDir?.path ?: ""}/${name}/".apply {
                val dir = File(this)
                dir.mkdirs()
            }
        asyncTask(
            start = { progressAlert.show() },
            procedure = {
                //copy file for decompile in cache
                File(
                    context?.cacheDir,
                    "tempDecompile.xapk"
                ).apply {
                    // Overwrite is true so a copy left from an earlier run is replaced rather than
                    // failing.
                    fileXapk.copyTo(this, true)
                }.let { file ->
                    val renameTo =
                        file.renameTo(File("${context?.cacheDir?.path}/temp.zip"))
                    //unzip it
                    if (renameTo) {
                        val zipFile = "${context?.cacheDir?.path}/temp.zip"
                        // Uses the same folder text as directory while context is present, so the
                        // listing in end reads what was just extracted.
                        unpackZip("${context?.cacheDir?.path ?: ""}/${name}/", zipFile)
                    } else {
                        // A failed rename yields false, which end turns into the "Can´t not open
                        // file" toast.
                        false
                    }
                }
            },
            end = {
                progressAlert.dismiss()
                if (it) {
                    // end receives the Boolean from procedure as it; listFiles reads only the top
                    // level of the folder, not its subfolders.
                    File(directory).apply {
                        this.listFiles()?.toMutableList()
                            ?.filter { it.name.contains(".apk") }?.toList()
                            ?.takeIf { it.isNotEmpty() }
                            ?.let {

                                // For example base.apk plus a config .apk gives a choice dialog,
                                // while a single base.apk is opened directly.
                                if (it.size > 1) {
                                    chooseInstall(it).show()
                                } else
                                    AppLogic.openFile(requireContext(), it.first())
                            } ?: kotlin.run {
                            // Reached when the folder can't be listed or no name contains ".apk".
                            Utils.showToast(context, "Install file not found")
                        }
                    }
                } else
                    Utils.showToast(context, "Can´t not open file")
            }
        )
    }



    /**
     * Returns the builder without showing it; the caller calls show.
     */
    private fun chooseInstall(apks: List<File>): AlertDialog.Builder {
        val builderSingle: AlertDialog.Builder = AlertDialog.Builder(context)
        builderSingle.setTitle("Which do you want to install?")

        val arrayAdapter =
            ArrayAdapter<String>(requireContext(), android.R.layout.select_dialog_singlechoice)
        apks.forEach { fileapk ->
            arrayAdapter.add(fileapk.nameWithoutExtension)
        }
        builderSingle.setNegativeButton("Cancelar") { dialog, which -> dialog.dismiss() }

        // which is the tapped row, and rows were added in the same order as apks, so apks[which]
        // is the chosen file.
        builderSingle.setAdapter(arrayAdapter) { dialog, which ->
            val apk: File = apks[which]

            AppLogic.openFile(requireContext(), apk)
            dialog.dismiss()
        }
        return builderSingle
    }

    /**
     * path must end with a separator because entry names are appended to it, as in "cache/app/" +
     * "base.apk".
     */
    private fun unpackZip(path: String, pathZip: String): Boolean {
        var inputStream: InputStream
        var zis: ZipInputStream
        try {
            var filename: String
            inputStream = FileInputStream(pathZip)
            zis = ZipInputStream(BufferedInputStream(inputStream))
            var entry: ZipEntry? = null
            val buffer = ByteArray(1024)
            var count: Int
            try {
                // Reads entries until nextEntry returns null, keeping the current one in entry.
                while (zis.nextEntry?.also { entry = it } != null) {
                    try {
                        filename = entry?.name ?: ""

                        // skip entries that would be written outside the target directory
                        if (!File(path + filename).canonicalPath
                                .startsWith(File(path).canonicalPath + File.separator)
                        ) {
                            zis.closeEntry()
                            continue
                        }

                        // entry is non-null here because the loop condition has just assigned it.
                        if (entry!!.isDirectory) {
                            val dir = File(path + filename)
                            dir.mkdirs()
                            continue
                        }
                        // Copies the current entry in 1024-byte chunks until read returns -1 at
                        // the entry's end; use closes the output file.
                        FileOutputStream(path + filename).use { fout ->
                            while (zis.read(buffer).also { count = it } != -1) {
                                fout.write(buffer, 0, count)
                            }
                        }
                        zis.closeEntry()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                zis.close()
            }
            // Still true when single entries or the loop threw, since those exceptions are printed
            // and passed over; false only when opening the archive throws IOException.
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    companion object {
        /**
         * Stores the path under AppLogic.URLFILE, where binding later reads it.
         */
        fun createInstance(url: String?): ApkFileFragment = ApkFileFragment().apply {
            arguments = Bundle().apply {
                putString(AppLogic.URLFILE, url)
            }
        }
    }
}
