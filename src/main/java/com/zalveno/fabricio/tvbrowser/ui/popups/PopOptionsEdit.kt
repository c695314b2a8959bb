/*
 * Shows a focusable popup for editing or deleting an item and reports the choice to an
 * IPopOptionsEdit listener. The constructor inflates the edit layout and wires two buttons to
 * onOptionSelected. That method maps the clicked view id to a listener call and then dismisses the
 * popup.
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

class PopOptionsEdit (val context: Context, private val listener: IPopOptionsEdit) {
  private val popupWindow: PopupWindow
  private val binding: PopupOptionsBinding
  
  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.popup_options_edit, null, false)
    popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    // The view inflated from popup_options_edit is bound through PopupOptionsBinding, so it is
    // reached by that binding's btnDelete and btnShare ids.
    binding = PopupOptionsBinding.bind(view)
    binding.btnDelete.setOnClickListener { it.id.also { onOptionSelected(it) } }
    binding.btnShare.setOnClickListener { it.id.also { onOptionSelected(it) } }
  }
  
  private fun onOptionSelected(option: Int) {
    when (option) {
      R.id.btnDelete -> listener.onDelete()
      // In this popup the button with id btnShare triggers onEdit.
      R.id.btnShare -> listener.onEdit()
    }
    popupWindow.dismiss()
  }
  
  fun show(parent: View) {
    val location = intArrayOf(0, 0)
    parent.getLocationOnScreen(location)
    // Places the popup's top-left corner at the parent's screen position, for example (120, 340)
    // for a parent drawn there.
    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1])
  }
  
  interface IPopOptionsEdit {
    fun onDelete()
    fun onEdit()
  }
}
