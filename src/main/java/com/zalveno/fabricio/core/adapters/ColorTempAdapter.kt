/*
 * Displays a list of ColorPicker entries as tinted image swatches in a RecyclerView, capping the
 * count at ten. Each holder tints its ImageView with the entry's asColor and forwards taps to the
 * onItemClick callback passed to the adapter.
 */
package com.zalveno.fabricio.core.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.core.R
import com.zalveno.fabricio.core.commons.ColorPicker
import com.zalveno.fabricio.libraryast.tools.inflate

class ColorTempAdapter(val list: List<ColorPicker>,
                       val onItemClick: (ColorPicker) -> Unit): RecyclerView.Adapter<ColorTempAdapter.ColorTempHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorTempHolder {
        return ColorTempHolder(parent.inflate(R.layout.ast_item_cache_color))
    }

    // Shows at most 10 cached colors
    override fun getItemCount() =
        if (list.size > 10) {
            10
        } else {
            list.size
        }

    override fun onBindViewHolder(holder: ColorTempHolder, position: Int) {
        holder.bindValue(list[position])
    }

    /**
     * Declared inner so bindValue can reach the adapter's onItemClick.
     */
    inner class ColorTempHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view: ImageView = itemView.findViewById(R.id.viewColor)
        fun bindValue(colorPicker: ColorPicker){
            // Set again on every bind so a recycled view reports the item now bound, not an
            // earlier one.
            view.setOnClickListener {
                onItemClick(colorPicker)
            }
            view.setColorFilter(colorPicker.asColor)
        }
    }
}
