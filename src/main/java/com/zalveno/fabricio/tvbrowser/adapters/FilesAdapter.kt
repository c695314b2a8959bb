/*
 * Lists the direct children of one directory in a RecyclerView, most recently modified first, and
 * keeps an optional empty view in step with the count. Folders show a fixed icon, while other
 * files are loaded by Glide as their own preview. Only taps on non-directories reach
 * onItemSelected.
 */
package com.zalveno.fabricio.tvbrowser.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.R
import com.bumptech.glide.Glide
import java.io.File

class FilesAdapter: RecyclerView.Adapter<FilesAdapter.FilesHolder>(){

    private var files = ArrayList<File>()
    private var emptyView: View? = null
    var onItemSelected: ((File)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilesAdapter.FilesHolder {
        return  FilesHolder(parent.inflate(R.layout.item_file))
    }

    override fun onBindViewHolder(holder: FilesHolder, position: Int) {
        holder.bindValue(files[position])
    }

    fun configEmpty(view: View){
        emptyView = view
    }
    /**
     * Visibility is updated here because RecyclerView asks for the count whenever it lays out, so
     * the empty view follows every setSource.
     */
    override fun getItemCount(): Int {
        if (files.size > 0)
            emptyView?.visibility = View.GONE
        else
            emptyView?.visibility = View.VISIBLE

        return files.size
    }

    fun setSource(file: File){
        files.clear()

        // listFiles returns null when the path is not a readable directory; the list then stays
        // empty and the empty view shows.
        val list = file.listFiles()
        if (list !=null){
            files.addAll(list.sortedByDescending { it.lastModified() })
        }

        notifyDataSetChanged()
    }

    inner class FilesHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvFilename = itemView.findViewById<TextView>(R.id.viewName)
        val imgFileIcon = itemView.findViewById<ImageView>(R.id.viewPreview)

        fun bindValue(file: File){
            itemView.setOnClickListener {
                if (!file.isDirectory){
                    onItemSelected?.let {
                        it(file)
                    }
                }
            }

            tvFilename.text = file.name
            if (file.isDirectory){
               // Clearing any pending Glide load first stops a recycled row's earlier file image
               // from replacing the folder icon.
               Glide.with(imgFileIcon.context).clear(imgFileIcon)
               imgFileIcon.setImageResource(R.drawable.ic_folder_purple)
            }else{
                imgFileIcon.let {
                    Glide.with(it.context)
                        .load(file)
                        .into(it)
                }
            }
        }

    }
}
