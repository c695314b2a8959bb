/*
 * Shows browsing history entries and lets them be filtered by text. source keeps the full set
 * given to setSource, while list holds the rows on screen. The Filter reads source on a worker
 * thread, and publishResults copies the matches into list on the main thread. The synchronized
 * blocks on source keep setSource and performFiltering from touching it at the same moment.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.ItemSelectedListener
import com.zalveno.fabricio.tvbrowser.data.models.Historic
import com.zalveno.fabricio.tvbrowser.databinding.ItemHistoricBinding
import com.bumptech.glide.Glide

class HistoricAdapter(
    val listener: ItemSelectedListener<Historic>
) : RecyclerView.Adapter<HistoricAdapter.HistoricAdapterHolder>(), Filterable {

    /**
     * These are the displayed rows, so positions in the click handlers index this list and not
     * source.
     */
    val list = ArrayList<Historic>()
    /**
     * This is the unfiltered set, and it is only replaced in setSource.
     */
    val source = ArrayList<Historic>()

    /**
     * Visibility follows source in setSource only, so a filter that matches nothing leaves this
     * view hidden.
     */
    var emptyView: View? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoricAdapterHolder =
        HistoricAdapterHolder(parent.inflate(R.layout.item_historic))

    override fun onBindViewHolder(holder: HistoricAdapterHolder, position: Int) {
        holder.bindValue(list[position])
    }

    inner class HistoricAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding = ItemHistoricBinding.bind(itemView)

        /**
         * Listeners are attached once per holder and find their item when clicked, and NO_POSITION
         * is skipped for rows that are being removed or are not yet laid out.
         */
        init {
            binding.root.setOnClickListener {
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) listener.onItemSelected(list[absoluteAdapterPosition])
            }
            binding.btnDelete.setOnClickListener {
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) listener.onItemDeleted(list[absoluteAdapterPosition])
            }
        }

        fun bindValue(item: Historic) {
            binding.tvTile.text = item.title
            binding.tvtime.text = AppLogic.getDatePreview(item.dateTime)
            Log.i("URL","Load "+item.favoriteIcon)
            // Passing the ImageView to Glide.with ties the request to that view's lifecycle, and
            // favoriteIcon is given to Glide as it stands.
            Glide.with(binding.imageFavorite).load(item.favoriteIcon).into(binding.imageFavorite)
        }
    }

    override fun getItemCount(): Int = list.size

    fun setSource(items: List<Historic>) {
        // The lock covers only source, because list is touched on the main thread alone.
        synchronized(source) {
            source.clear()
            source.addAll(items)
        }
        list.clear()
        list.addAll(source)
        if (source.isEmpty()) {
            emptyView?.visibility = View.VISIBLE

        } else {
            emptyView?.visibility = View.GONE
        }
        notifyDataSetChanged()
    }

    /**
     * Created on first getFilter call and reused after that.
     */
    var mfilter: Filter? = null

    override fun getFilter(): Filter {
        if (mfilter == null) {
            mfilter = object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val result = FilterResults()
                    // A null constraint returns all of source. Otherwise an entry matches if its
                    // title or url contains the text, ignoring case, so "news" matches the title
                    // "Daily NEWS", and an empty text matches every entry.
                    constraint?.also {
                        val filter = synchronized(source) {
                            source.filter { historic ->
                                historic.title.contains(it, true) || historic.url.contains(it, true)
                            }
                        }
                        result.values = filter
                        result.count = filter.size
                    } ?: run {
                        // The unfiltered branch hands back source itself rather than a copy.
                        result.values = source
                        result.count = source.size
                    }

                    return result
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // publishResults runs on the main thread, and it rebuilds list from the result
                    // values and then refreshes everything.
                    val values = results?.values as List<Historic>
                    list.clear()
                    list.addAll(values)
                    notifyDataSetChanged()
                }
            }
        }
        return mfilter!!
    }
}
