/*
 * Wraps a popup with delete, share and rename buttons and forwards the pressed one to an
 * IPopOptions listener. The constructor inflates the layout and wires all three buttons to
 * onOptionSelected. That method dispatches by view id and then dismisses the popup. show places
 * the popup at the parent's position on screen.
 */
package com.zalveno.fabricio.tvbrowser.ui.popups

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.PopupOptionsBinding

class PopOptions(val context: Context, private val listener: IPopOptions ) {
  private val popupWindow:PopupWindow
  private val binding: PopupOptionsBinding
  
  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.popup_options, null, false)
    // The final true makes the popup focusable so it takes input focus.
    popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    binding = PopupOptionsBinding.bind(view)
    
    binding.btnDelete.setOnClickListener { it.id.also { onOptionSelected(it) } }
    binding.btnShare.setOnClickListener { it.id.also { onOptionSelected(it) } }
    binding.btnRename.setOnClickListener{it.id.also { onOptionSelected(it) } }
  }
  
  private fun onOptionSelected(option: Int){
    when (option) {
      R.id.btnDelete -> listener.onDelete()
      R.id.btnShare -> listener.onShare()
      R.id.btnRename -> listener.onRename()
    }
    // Dismissal follows every click, after the listener call returns.
    popupWindow.dismiss()
  }
  
  fun show(parent: View) {
    val location = intArrayOf(0, 0)
    // For example, a parent whose top-left is at screen (120, 340) gets the popup's top-left at
    // (120, 340), because NO_GRAVITY treats the offsets as absolute.
    parent.getLocationOnScreen(location)
    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1])
  }
  interface IPopOptions {
    fun onDelete()
    fun onShare()
    fun onRename()
  }
}
