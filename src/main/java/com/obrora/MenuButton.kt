/*
 * Compound button that inflates an image-only layout into itself and sets that image from the
 * android:src attribute. The click listener is kept in a field rather than registered on the
 * layout, so clicks reach it only through the inner image view.
 */
package com.obrora

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.zalveno.fabricio.tvbrowser.R

class MenuButton(context:Context, attrs:AttributeSet?):LinearLayout(context, attrs) {

    private var btnContent:ImageView? = null
    var listener:OnClickListener? = null

    init {
        inflate(context, R.layout.layout_menu_button, this)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MenuButton, 0,0)

            val title = typedArray.getString(R.styleable.MenuButton_title)
            val src = typedArray.getDrawable(R.styleable.MenuButton_android_src)

            findViewById<ImageView>(R.id.btnContent)?.let {

                btnContent = it
                btnContent?.setImageDrawable(src)

                // clicks on the inner image are forwarded to the listener set on this view
                it.setOnClickListener {
                    listener?.onClick(it)
                }
            }

            typedArray.recycle()
        }

    }

    /**
     * Does nothing when the view was built without attributes, because the inner image is looked
     * up only in that case.
     */
    fun setImageResource(res:Int) {
        btnContent?.setImageResource(res)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        listener = l
    }

}
