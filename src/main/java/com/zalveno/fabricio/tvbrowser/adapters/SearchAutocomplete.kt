/*
 * Adapter that shows up to six search suggestions for typed text, fetched over HTTP from the
 * suggest URL that MotorSearch provides. The Filter's performFiltering runs getCompletions on a
 * worker thread, and publishResults then replaces completions and redraws the list. Tapping a row
 * passes that row's string to setOnItemClick.
 */
package com.zalveno.fabricio.tvbrowser.adapters

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.services.MotorSearch
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException

class SearchAutocomplete : RecyclerView.Adapter<SearchAutocomplete.HolderSearch>(), Filterable {

    inner class HolderSearch(itemView: View):RecyclerView.ViewHolder(itemView){
        val textView=itemView.findViewById<TextView>(R.id.tvTitlePage)
        val tvSourceSearch=itemView.findViewById<TextView>(R.id.tvSourceSearch)

        fun bindValue(item: String){
            textView.text=item
            tvSourceSearch.text = AppLogic.getBrowser(tvSourceSearch.context)
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder is detached or a layout is
                // pending, and indexing completions with it would throw.
                if (adapterPosition != RecyclerView.NO_POSITION) setOnItemClick?.invoke(completions[adapterPosition])
            }
        }
    }

    /**
     * Read when rows are bound and clicked, and replaced only in publishResults, so the rows
     * always match the most recently published filter result.
     */
    var completions = ArrayList<String>()
    var setOnItemClick:((String)-> Unit)?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderSearch {
        return HolderSearch(parent.inflate(R.layout.item_searched))
    }

    override fun onBindViewHolder(holder: HolderSearch, position: Int) {
        holder.bindValue(completions[position])
    }

    override fun getItemCount(): Int {
        return completions.size
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val returnFilter = FilterResults()
                // A null constraint leaves the result with a count of zero, so publishResults
                // clears the list.
                constraint?.let {
                    val results = getCompletions(it.toString())
                    returnFilter.apply {
                        this.values = results
                        this.count = results.size
                    }
                }

                return returnFilter
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                completions.clear()
                results?.let {
                    if (it.count > 0) {
                        // The unchecked cast holds because values is only ever set to the list
                        // that getCompletions returns.
                        completions.addAll(it.values as List<String>)
                    }
                }
                notifyDataSetChanged()
            }

        }
    }

    private fun getCompletions(text: String): List<String> {
        var connection: HttpURLConnection? = null
        val buffer = StringBuffer()
        try {
            // composeSearchUrl puts the query text into the suggest template where the "%s"
            // placeholder stands.
            val url = URL(
                URLUtil.composeSearchUrl(
                    text,
                    MotorSearch.instance.getSuggest(),
                    "%s"
                )
            )
            connection = url.openConnection() as HttpURLConnection
            val reader = InputStreamReader(connection.inputStream)
            val bufferReader = BufferedReader(reader)

            var data: String?
            while (bufferReader.readLine().also { data = it } != null) {
                buffer.append(data)
            }

            if (buffer.isEmpty()) return emptyList()


        } catch (e: IOException) {
            return ArrayList()
        } finally {
            // This runs on every path, including the early returns and the IOException return.
            connection?.disconnect()
        }

        val response = try{
            JSONArray(buffer.toString())
        }catch (e: JSONException){
            return  ArrayList()
        }

        // The suggestion list is the second element of the response array
        val jsonArray = response.optJSONArray(1) ?: return ArrayList()

        // Empty strings are skipped and not counted, so ["a","","b"] gives [a, b], and a list of
        // ten suggestions stops after six entries.
        val values = ArrayList<String>(Math.min(jsonArray.length(), 6))
        var i = 0
        while (i < jsonArray.length() && values.size < 6) {
            val value = jsonArray.optString(i)

            if (value.isNotEmpty()) values.add(value)

            i++

        }

        return values
    }

}
