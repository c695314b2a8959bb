/*
 * Shows a row of drawable images with one marked as selected. The ids live in source and the
 * chosen index in cursorSelected, which every holder checks when bound to pick its background. A
 * click moves the index, rebinds the old and new rows so their backgrounds swap, then reports the
 * new index through itemSelected.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.ItemCursorBinding

internal class CursorTypeAdapter(val itemSelected: (item: Int) -> Unit) :
    RecyclerView.Adapter<CursorTypeAdapter.Holder>() {
    /**
     * Starts at 0, so the first item is drawn as selected before any click.
     */
    var cursorSelected = 0
    val source = arrayListOf<Int>()

    private fun ImageView.setDrawable(id: Int) {
        background = ContextCompat.getDrawable(context, id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = parent.inflate(R.layout.item_cursor)
        return Holder(layout)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = source[position]
        holder.bindValue(item, position)
    }

    override fun getItemCount() = source.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemCursorBinding.bind(itemView)


        fun bindValue(id: Int, position: Int) {
            binding.image.setImageResource(id)

            binding.root.setOnClickListener {
                val prevSelected = cursorSelected
                // adapterPosition is read at click time, because the position passed to bindValue
                // may be stale once the holder is reused.
                cursorSelected = adapterPosition
                notifyItemChanged(prevSelected)
                notifyItemChanged(cursorSelected)
                itemSelected.invoke(cursorSelected)
            }

            if (cursorSelected == position) {
                binding.image.setDrawable(R.drawable.item_background_selected)
            } else {
                binding.image.setDrawable(R.drawable.item_background)
            }
        }
    }
}
