/*
 * Lists saved favorites in a RecyclerView, each row showing a title from AppLogic.getTitleFav and
 * a favicon fetched with Glide. setSource replaces the whole list and redraws it. A row tap passes
 * the favorite at the holder's current adapter position to setOnClikListener, if one is set. The
 * favicon request goes to a custom target, so the placeholder, error and loaded images are all
 * written straight into the row's ImageView.
 */
package com.zalveno.fabricio.tvbrowser.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.models.Favorite
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class FavoritesAdapter: RecyclerView.Adapter<FavoritesAdapter.FavoriteHolder>(){

    /**
     * Owned by the adapter: setSource copies elements into it, so later changes to the caller's
     * list are not seen.
     */
    val source: ArrayList<Favorite> = ArrayList()
    var setOnClikListener: ((Favorite)-> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {
        return FavoriteHolder(parent.inflate(R.layout.item_favorite))
    }

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        holder.bindValue(source[position])
    }

    override fun getItemCount(): Int {
        return source.size
    }

    /**
     * Clears before adding so an empty list leaves no rows, and notifyDataSetChanged then rebinds
     * everything.
     */
    fun setSource(list: List<Favorite>){
        source.clear()
        source.addAll(list)
        notifyDataSetChanged()
    }

    inner class FavoriteHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvTitle: TextView = itemView.findViewById(R.id.tvName)
        val imageFavorite: ImageView =  itemView.findViewById(R.id.imageFavorite)

        fun bindValue(favorite: Favorite){

            tvTitle.text = AppLogic.getTitleFav(favorite.title)

            // Reads source at click time rather than capturing favorite, so the row reports
            // whatever item it holds when tapped.
            itemView.setOnClickListener{
                setOnClikListener?.let {
                    it(source[adapterPosition])
                }
            }

            try { // Load Favicon
                imageFavorite.run {

                    // The URL is the result of AppLogic.getDomain with /favicon.ico appended, and
                    // the planet icon shows while loading and on failure.
                    Glide.with(this.context)
                        .asBitmap()
                        .load("${AppLogic.getDomain(favorite.url)}/favicon.ico")
                        .placeholder(R.drawable.ic_planet_outline)
                        .error(AppLogic.getDrawbleIco(this.context, R.drawable.ic_planet_outline))
                        .into(object : CustomViewTarget<ImageView, Bitmap>(this) {
                            // Clearing on recycle restores the placeholder, so a reused row does
                            // not keep a previous favicon.
                            override fun onResourceCleared(placeholder: Drawable?) = setImageDrawable(placeholder)
                            override fun onResourceLoading(placeholder: Drawable?) = setImageDrawable(placeholder)
                            override fun onLoadFailed(errorDrawable: Drawable?) = setImageDrawable(errorDrawable)
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                setImageBitmap(resource)
                            }
                        })
                }

            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

}
