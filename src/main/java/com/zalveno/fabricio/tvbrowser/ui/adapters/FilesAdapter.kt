/*
 * Lists the entries of one directory in a RecyclerView, with directories first and then files.
 * setSource fills fileDir and triggers a full refresh. Each FileHolder picks an icon or a Glide
 * preview from the file's type and shows its name, date and size. Taps on a row go to listener,
 * and the popup actions go to options. getItemCount also shows or hides the view registered
 * through configEmpty, so that view only reacts once configEmpty has been called.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.ui.popups.PopOptions
import com.bumptech.glide.Glide

import java.io.File

/**
 * listener receives the file of the tapped row, directories included. options only receives files,
 * because the more button is hidden on directory rows.
 */
class FilesAdapter(
    val listener: (File) -> Unit,
    val options: ItemOptions
) : RecyclerView.Adapter<FilesAdapter.FileHolder>() {

    /**
     * Holders read from this list by adapter position, so any change made outside setSource needs
     * its own notify call to keep rows and list in step.
     */
    val fileDir: ArrayList<File> = ArrayList()

    /**
     * Stays null until configEmpty is called, and while it is null the visibility toggling in
     * getItemCount does nothing.
     */
    private var emptyView: View? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder =
        FileHolder(parent.inflate(R.layout.item_file))

    override fun onBindViewHolder(holder: FileHolder, position: Int) {
        holder.bindValue(fileDir[position], position)
    }

    inner class FileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView = itemView.findViewById<ImageView>(R.id.viewPreview)
        val fileName = itemView.findViewById<TextView>(R.id.viewName)
        val fileDate = itemView.findViewById<TextView>(R.id.viewDate)
        val viewSize = itemView.findViewById<TextView>(R.id.viewSize)
        val btnMore = itemView.findViewById<View>(R.id.btnMore)

        fun bindValue(file: File, position: Int) {

            // Cancels any Glide load still pending from this recycled holder's previous file, so
            // an older preview cannot replace the icon set below.
            Glide.with(itemView.context).clear(imageView)
            if (file.isDirectory) {
                btnMore.visibility = View.GONE
                imageView.setImageResource(R.drawable.ic_folder)
                viewSize.text = ""

            } else {

                btnMore.visibility = View.VISIBLE
                // The extension checks ignore case, so "Report.PDF" also gets the document icon,
                // and these two run before the AppLogic type lists.
                if (file.name.endsWith(".pdf", true)) {
                    imageView.setImageResource(R.drawable.ic_item_doc)
                } else if (file.name.endsWith(".doc", true)) {
                    imageView.setImageResource(R.drawable.ic_item_doc)
                } else if (AppLogic.isType(file.extension, AppLogic.APK_FILES)) {
                    AppLogic.loadImageApk(file, imageView)
                } else if (AppLogic.isType(file.extension, AppLogic.MUSIC_FILES)) {
                    imageView.setImageResource(R.drawable.ic_file_music)
                } else if (AppLogic.isType(file.extension, AppLogic.IMAGE_FILES) || AppLogic.isType(
                        file.extension,
                        AppLogic.VIDEO_FILES
                    )
                ) {
                    // Only images and videos get a preview loaded from the file itself; every
                    // other branch sets a fixed drawable or defers to AppLogic.
                    Glide.with(itemView.context).load(file).into(imageView)
                } else {
                    imageView.setImageResource(R.drawable.ic_file_unknow)
                }

                viewSize.text = AppLogic.getFileSize(file)
            }

            // The popup callbacks look up fileDir at bindingAdapterPosition when they fire, so
            // they act on whatever file sits at the row's current position.
            btnMore.setOnClickListener { view ->
                PopOptions(view.context, object : PopOptions.IPopOptions {
                    override fun onShare() {
                        options.onShare(fileDir[bindingAdapterPosition])
                    }

                    override fun onDelete() {
                        options.onDelete(fileDir[bindingAdapterPosition])
                    }

                    override fun onRename() {
                        options.onRename(fileDir[bindingAdapterPosition])
                    }
                }).show(view)
            }
            fileName.text = file.name
            fileDate.text = AppLogic.getDatePreview(file.lastModified())
            // Like the popup callbacks, the row click resolves its file from the position at click
            // time, not from the file passed to bindValue.
            itemView.setOnClickListener {
                listener(fileDir[adapterPosition])
            }
        }
    }

    fun configEmpty(view: View) {
        emptyView = view
    }

    /**
     * Each call also updates the empty view, showing it for 0 items and hiding it otherwise, since
     * RecyclerView asks for the count again after every notify.
     */
    override fun getItemCount(): Int {
        if (fileDir.size > 0) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
        return fileDir.size
    }

    /**
     * If listFiles() returns null, the list simply stays empty. Example: folder A (modified 5),
     * file b (9) and folder C (7) sort to b, C, A, which gives fileDir C, A, b.
     */
    fun setSource(file: File) {
        fileDir.clear()
        // Newest first, directories listed before files
        file.listFiles()?.sortedByDescending { t -> t.lastModified() }?.let { listFiles ->
            fileDir.addAll(listFiles.filter { file -> file.isDirectory })
            fileDir.addAll(listFiles.filter { file -> !file.isDirectory })
        }

        // The whole list is replaced, so a full data-set notification is used instead of per-item
        // ones.
        notifyDataSetChanged()
    }

    /**
     * Implemented by the screen that owns the adapter, and each method receives the file of the
     * row whose popup was used.
     */
    interface ItemOptions {
        fun onDelete(file: File)
        fun onRename(file: File)
        fun onShare(file: File)
    }
}
