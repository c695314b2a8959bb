/*
 * Shows search suggestions in a RecyclerView and acts as the Filterable source for a text input.
 * When text changes, the filter asks motorSearch for completions of the typed text, and
 * publishResults swaps them into completions and redraws every row. Each row shows a suggestion
 * next to the name from motorSearch.getBrowser(). A click on a row passes that row's current
 * suggestion to onItemSelected.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.service.MotorSearch

class SearchAutocomplete(val motorSearch: MotorSearch, val onItemSelected: (String) -> Unit) : RecyclerView.Adapter<SearchAutocomplete.HolderSearch>(), Filterable {

    /**
     * Backing list for the rows; publishResults is the only code here that changes its contents.
     */
    var completions = arrayListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderSearch {
        return HolderSearch(parent.inflate(R.layout.item_searched))
    }

    override fun onBindViewHolder(holder: HolderSearch, position: Int) {
        holder.bindValue(completions[position])
    }

    override fun getItemCount(): Int = completions.size

    inner class HolderSearch(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView = itemView.findViewById<TextView>(R.id.tvTitlePage)
        val tvSourceSearch = itemView.findViewById<TextView>(R.id.tvSourceSearch)

        fun bindValue(item: String) {
            textView.text = item
            tvSourceSearch.text = motorSearch.getBrowser()
            itemView.setOnClickListener {
                // The position is read when the click happens, not when the row is bound, so a row
                // that has moved reports its current suggestion; NO_POSITION rows, such as ones
                // being removed, ignore the click.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemSelected(completions[adapterPosition])
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                return FilterResults().apply {
                    // A null constraint leaves values unset and count at 0, so publishResults ends
                    // up clearing the list.
                    if (constraint != null) {
                        val completionsList = motorSearch.getCompletions(constraint.toString())
                        values = completionsList
                        count = completionsList.size
                    }
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Clearing comes before the count check, so empty or missing results leave no
                // suggestions shown.
                completions.clear()
                if (results != null && results.count > 0) {
                    completions.addAll(results.values as List<String>)
                }
                notifyDataSetChanged()
            }

        }
    }
}
