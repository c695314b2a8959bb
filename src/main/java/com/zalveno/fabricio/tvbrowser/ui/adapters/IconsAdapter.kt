/*
 * Lists browser names in an ArrayAdapter, showing each name next to the icon that
 * AppLogic.getIconBrowser maps it to.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R

class IconsAdapter(context: Context, resource: Int, objects: List<String>) :
    ArrayAdapter<String>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // A recycled convertView is reused, and item_browser is inflated only when there is
        // nothing to recycle.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_browser, parent, false)
        }

        view?.let {v->
            getItem(position)?.let {
                v.findViewById<TextView>(R.id.tvName).text = it
                v.findViewById<ImageView>(R.id.imgIcon).setImageResource(AppLogic.getIconBrowser(it))
            }
        }
        return view!!
    }
}
