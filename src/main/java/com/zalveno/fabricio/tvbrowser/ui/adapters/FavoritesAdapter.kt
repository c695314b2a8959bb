/*
 * Lists favorites with their title and icon, and narrows them by a title search. source holds the
 * full set given to setSource, and list holds the rows currently shown. The filter reads source
 * and writes its result into list. Row taps, and the edit or delete choice in the options popup,
 * are passed to the listener with the favorite at the holder's current position.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.data.models.Favorite
import com.zalveno.fabricio.tvbrowser.ui.popups.PopOptionsEdit
import com.bumptech.glide.Glide

class FavoritesAdapter(val listener: FavoriteInteraction) :
    RecyclerView.Adapter<FavoritesAdapter.FavoritesHolder>(), Filterable {

    /**
     * Shown when setSource gets no favorites and hidden otherwise; filtering does not change it.
     */
    var emptyView: View? = null
    val list = arrayListOf<Favorite>()
    /**
     * Guarded by synchronized blocks because the filter reads it off the main thread while
     * setSource may replace it.
     */
    val source = arrayListOf<Favorite>()
    var mfilter: Filter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesHolder {
        val layout = parent.inflate(R.layout.item_favorite)
        return FavoritesHolder(layout)
    }

    override fun onBindViewHolder(holder: FavoritesHolder, position: Int) {
        holder.bindValue(list[position])
    }

    override fun getItemCount() = list.size

    inner class FavoritesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemContent = itemView.findViewById<View>(R.id.itemContent)
        val imageFavorite = itemView.findViewById<ImageView>(R.id.imageFavorite)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val btnMore = itemView.findViewById<View>(R.id.btnMore)

        fun bindValue(favorite: Favorite) {
            itemContent.setOnClickListener {
                // The holder may be detached between bind and tap, in which case the position is
                // NO_POSITION and the tap is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) listener.onSelectedFavorite(list[adapterPosition])
            }
            btnMore.setOnClickListener { view ->
                val popOptionsEdit = PopOptionsEdit(view.context, object :
                    PopOptionsEdit.IPopOptionsEdit {
                    // Looks up the favorite when the option is picked, not when the row was bound.
                    override fun onEdit() {
                        listener.onEditFavorite(list[adapterPosition])
                    }

                    override fun onDelete() {
                        listener.onDeleteFavorite(list[adapterPosition])
                    }
                })
                popOptionsEdit.show(view)
            }
            tvName.text = favorite.title
            Glide.with(imageFavorite).load(favorite.favoriteIcon).into(imageFavorite)
        }
    }

    fun setSource(favorites: List<Favorite>) {
        synchronized(source) {
            source.clear()
            source.addAll(favorites)
        }
        // Resets list to the whole set, so any earlier filter result is dropped until the filter
        // runs again.
        list.clear()
        list.addAll(source)
        if (source.isEmpty()) emptyView?.visibility = View.VISIBLE
        else emptyView?.visibility = View.GONE
        notifyDataSetChanged()
    }

    interface FavoriteInteraction {
        fun onEditFavorite(item: Favorite)
        fun onDeleteFavorite(item: Favorite)
        fun onSelectedFavorite(item: Favorite)
    }

    override fun getFilter(): Filter {
        // Built once on the first call and reused after that.
        if (mfilter == null) {
            mfilter = object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    if (constraint != null) {
                        val filteredFavorites = synchronized(source) {
                            // Case-insensitive substring match on title: for the constraint "ab",
                            // the titles "Abc" and "cab" both stay.
                            source.filter {
                                it.title.contains(constraint, ignoreCase = true)
                            }
                        }
                        results.values = filteredFavorites
                        results.count = filteredFavorites.size
                    } else {
                        // A null constraint passes the source list itself, so publishResults
                        // copies every favorite back into list.
                        results.values = source
                        results.count = source.size
                    }
                    return results
                }

                override fun publishResults(
                    constraint: CharSequence?,
                    results: FilterResults?
                ) {
                    val filterList = results?.values as List<Favorite>
                    list.clear()
                    list.addAll(filterList)
                    notifyDataSetChanged()
                }
            }
        }
        return mfilter!!
    }
}
