/*
 * Puts the ad-block layout into a focusable PopupWindow sized to its content and shows it at a
 * view's position on screen. The constructor inflates and binds the layout. show anchors the
 * popup's top-left corner at the parent's screen coordinates.
 */
package com.zalveno.fabricio.tvbrowser.ui.popups

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.PopupAdblockBinding

class PopOptionsAdb(val context: Context) {
  private val popupWindow: PopupWindow
  private val binding: PopupAdblockBinding
  
  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.popup_adblock, null, false)
    popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    binding = PopupAdblockBinding.bind(view)
  
  }
  
  private fun onOptionSelected(option: Int) {
  }
  
  fun show(parent: View) {
    val location = intArrayOf(0, 0)
    // getLocationOnScreen fills the array with the parent's x and then y, and NO_GRAVITY uses
    // these as absolute offsets.
    parent.getLocationOnScreen(location)
    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1])
  }
  
  interface IPopOptions {
    fun onDelete()
    fun onShare()
  }
}
