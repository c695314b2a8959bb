/*
 * ArrayAdapter that shows each browser name string beside an icon chosen by
 * AppLogic.getIconBrowser.
 */
package com.zalveno.fabricio.tvbrowser.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R

class IconsAdapter(context: Context, resource: Int, objects: List<String>) : ArrayAdapter<String>(context, resource, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var mConvertView = convertView
        mConvertView.run {
            // A new item_browser row is inflated only when no recycled view is passed in;
            // otherwise the given view is reused.
            if (mConvertView == null){
                mConvertView = LayoutInflater.from(context).inflate(R.layout.item_browser, parent, false)
            }

            mConvertView?.let {
                // A null item leaves the row's previous text and icon untouched.
                getItem(position)?.let { browser ->
                    it.findViewById<TextView>(R.id.tvName).text = browser
                    it.findViewById<ImageView>(R.id.imgIcon).setImageResource(AppLogic.getIconBrowser(browser))
                }
            }
        }

        // Non-null here, since a view was either passed in or inflated above.
        return mConvertView!!
    }
}
