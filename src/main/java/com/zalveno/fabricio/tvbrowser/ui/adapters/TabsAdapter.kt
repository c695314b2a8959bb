/*
 * Lists browser tabs as cards with a preview image, title and date, and sends select and delete
 * clicks to the listener. setSource replaces the whole list and redraws it. Each card's
 * itemContent carries its tab id as a tag, which onViewAttachedToWindow compares with currentTab
 * so that card takes focus when it appears. Previews are loaded with Glide from a file named by
 * the tab inside storage.fileTabs().
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.ItemSelectedListener
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.ui.StorageManager
import com.bumptech.glide.Glide

import java.io.File

class TabsAdapter(val listener: ItemSelectedListener<Tab>,
                  private val currentTab: Long) : RecyclerView.Adapter<TabsAdapter.HolderTab>() {

    var list = arrayListOf<Tab>()

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the rows until setSource is called again.
     */
    fun setSource(list: List<Tab>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: HolderTab) {
        super.onViewAttachedToWindow(holder)
        // The cast to Long depends on bindValue storing tab.id in this tag; views without a tag
        // are skipped.
        holder.itemContent.tag?.let {
            if (it as Long == currentTab)
                holder.itemContent.requestFocus()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderTab =
            HolderTab(parent.inflate(R.layout.item_tap))

    override fun onBindViewHolder(holder: HolderTab, position: Int) {
        holder.bindValue(list[position], position)
    }

    override fun getItemCount(): Int = list.size

    inner class HolderTab(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val itemContent: View = itemView.findViewById(R.id.itemContent)
        val txtUrl = itemView.findViewById<TextView>(R.id.txtUrl)
        val txtDate = itemView.findViewById<TextView>(R.id.txtDate)
        val imagePreview = itemView.findViewById<ImageView>(R.id.imagePreview)
        val btnDelete: View = itemView.findViewById(R.id.btnDelete)

        /**
         * Lazy, so each holder builds its StorageManager on first bind and reuses it when the view
         * is rebound.
         */
        val storage: StorageManager by lazy { StorageManager(itemView.context)  }

        fun bindValue(tab: Tab, position: Int) {
            itemContent.tag = tab.id
            itemContent.setOnClickListener {
                // Writes the bound index into the tab before handing it on, but the tab sent is
                // whichever one sits at adapterPosition when the click happens.
                list[position].position = position
                listener.onItemSelected(list[adapterPosition])
            }

            btnDelete.setOnClickListener {
                listener.onItemDeleted(list[adapterPosition])
            }

            // Glide loads the preview asynchronously, and a new load on the same ImageView
            // replaces any earlier request for a recycled card.
            Glide.with(imagePreview.context).load(File(storage.fileTabs(), tab.fileName)).into(imagePreview)
            Log.i("File", "file.name load ${tab.fileName}")
            txtUrl.text = tab.title
            txtDate.text = AppLogic.getDatePreview(tab.time)
        }
    }
}
