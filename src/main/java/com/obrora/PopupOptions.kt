/*
 * Builds a focusable popup menu of toggle switches and action rows and reports each choice to the
 * hosting context. Switches start from the values stored in AppLogic. Any change or click is
 * passed to onMenuItemSelected with the view's id, and the popup then closes. The close controls
 * only dismiss it, and show places the popup at an anchor view's screen position.
 */
package com.obrora

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R

class PopupOptions(val context:Context) {
    private val listener:PopupOptionsCallback
    private val popupWindow:PopupWindow
    init {
        // The context must implement PopupOptionsCallback; otherwise construction fails with a
        // ClassCastException.
        listener = context as PopupOptionsCallback
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent; the popup wraps this content's size.
        val layout = inflater.inflate(R.layout.popup_layout_menu, null, false)

        popupWindow = PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true)

        // Initial states are set before the change listeners below are attached, so loading them
        // neither fires callbacks nor dismisses the popup.
        layout.findViewById<SwitchCompat>(R.id.optionAdb).isChecked = AppLogic.getAdblocker(context)
        layout.findViewById<SwitchCompat>(R.id.optionDesktop).isChecked = AppLogic.getAsDesktop(context)
        layout.findViewById<SwitchCompat>(R.id.optionRedirect).isChecked = AppLogic.getRedirect(context)
        layout.findViewById<SwitchCompat>(R.id.optionMouse).isChecked = AppLogic.getMouse(context)
        layout.findViewById<SwitchCompat>(R.id.optionShowFavorites).isChecked = AppLogic.getShowFavorites(context)
        layout.findViewById<TextView>(R.id.tvVersion).text = AppLogic.getVersionName(context)

        // Each switch passes its new state, and the popup closes right after a single change.
        layout.findViewById<SwitchCompat>(R.id.optionAdb).setOnCheckedChangeListener {
                buttonView, isChecked ->

            listener.onMenuItemSelected(R.id.optionAdb, isChecked)
            popupWindow.dismiss()
        }

        layout.findViewById<SwitchCompat>(R.id.optionMouse).setOnCheckedChangeListener {
                buttonView, isChecked ->

            listener.onMenuItemSelected(R.id.optionMouse, isChecked)
            popupWindow.dismiss()
        }

        layout.findViewById<SwitchCompat>(R.id.optionRedirect).setOnCheckedChangeListener {
                buttonView, isChecked ->

            listener.onMenuItemSelected(R.id.optionRedirect, isChecked)
            popupWindow.dismiss()
        }

        layout.findViewById<SwitchCompat>(R.id.optionDesktop).setOnCheckedChangeListener {
                buttonView, isChecked ->

            listener.onMenuItemSelected(R.id.optionDesktop, isChecked)
            popupWindow.dismiss()
        }

        layout.findViewById<SwitchCompat>(R.id.optionShowFavorites).setOnCheckedChangeListener {
                buttonView, isChecked ->

            listener.onMenuItemSelected(R.id.optionShowFavorites, isChecked)
            popupWindow.dismiss()
        }

        // Action rows have no state, so they always report true.
        layout.findViewById<View>(R.id.optionsUpdateAdb).setOnClickListener{
            listener.onMenuItemSelected(R.id.optionsUpdateAdb, true)
            popupWindow.dismiss()
        }

        layout.findViewById<View>(R.id.optionsDownloads).setOnClickListener{
            listener.onMenuItemSelected(R.id.optionsDownloads, true)
            popupWindow.dismiss()
        }

        layout.findViewById<View>(R.id.optionsBack).setOnClickListener{
            listener.onMenuItemSelected(R.id.optionsBack, true)
            popupWindow.dismiss()
        }
        layout.findViewById<View>(R.id.optionsFordward).setOnClickListener{
            listener.onMenuItemSelected(R.id.optionsFordward, true)
            popupWindow.dismiss()
        }
        layout.findViewById<View>(R.id.optionsShare).setOnClickListener{
            listener.onMenuItemSelected(R.id.optionsShare, true)
            popupWindow.dismiss()
        }
        layout.findViewById<View>(R.id.optionsCopy).setOnClickListener{
            listener.onMenuItemSelected(R.id.optionsCopy, true)
            popupWindow.dismiss()
        }

        layout.findViewById<View>(R.id.btnClose).setOnClickListener {
            popupWindow.dismiss()
        }

        // Clicking the content area itself also closes the popup.
        layout.findViewById<View>(com.zalveno.fabricio.core.R.id.content).setOnClickListener {
            popupWindow.dismiss()
        }


        // Touches outside the popup dismiss it, and making it focusable lets it receive key events
        // such as D-pad navigation.
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
    }

    /**
     * Aligns the popup's top-left corner with the anchor's on-screen top-left corner; NO_GRAVITY
     * makes these offsets absolute.
     */
    fun show(mView:View) {

        val location = intArrayOf(0,0)
        mView.getLocationOnScreen(location)

        popupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1])
    }
}
