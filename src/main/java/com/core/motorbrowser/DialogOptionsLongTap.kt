/*
 * Builds a long-tap dialog once, in the constructor: it inflates the layout, loads the image at
 * url into its ImageView with Glide and puts title in its text view. show() then only displays
 * that prebuilt AlertDialog.
 */
package com.core.motorbrowser

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

class DialogOptionsLongTap(
    private val context: Context,
    title:String,
    url:String
) {

    private val alertDialgo: AlertDialog

    init {

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)

        // Inflated with no parent because the dialog builder, not a container, takes ownership of
        // the view.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_long_tap,null)
        view.setBackgroundColor(ContextCompat.getColor(context,R.color.ast_background))
        builder.setView(view)

        Glide.with(context).load(url).into(view.findViewById<ImageView>(R.id.imageView))
        view.findViewById<TextView>(R.id.tvUrlData).text = title

        alertDialgo = builder.create()

    }

    fun show() {
        alertDialgo.show()
    }

    fun setItems(options: Array<String>): DialogOptionsLongTap {
        return this
    }



}
