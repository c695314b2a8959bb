/*
 * Shows the stored browsing history as a filterable list and reports the chosen entry's URL to the
 * host. HistoricAdapter calls back through the ItemSelectedListener<Historic> methods. A selection
 * is forwarded as a plain URL string. Deletions go to bussines.component, and the adapter is
 * reloaded from getHistoric after each change so the list matches storage.
 */
package com.zalveno.fabricio.tvbrowser.ui.history

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.commons.ItemSelectedListener
import com.zalveno.fabricio.tvbrowser.data.models.Historic
import com.zalveno.fabricio.tvbrowser.databinding.FragmentBaseListBinding
import com.zalveno.fabricio.tvbrowser.ui.adapters.HistoricAdapter
import com.obrora.CommonsInputText

class HistoryFragment : BaseFragment(), ItemSelectedListener<Historic> {
  private var _binding: FragmentBaseListBinding? = null
  private val binding get() = _binding!!
  private var listener:  ItemSelectedListener<String>? = null
  val adapter = HistoricAdapter(this)
  
  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host context must implement ItemSelectedListener<String>, or this cast throws
    // ClassCastException; the generic argument itself is not checked at runtime.
    listener = context as ItemSelectedListener<String>
  }
  
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = FragmentBaseListBinding.inflate(inflater, container, false)
    return binding.root
  }
  
  override fun unBinding() {
    _binding = null
  }
  
  override fun binding(savedInstanceState: Bundle?) {
    CommonsInputText(binding.inputText, binding.btnErase){
      // Only non-null text reaches the adapter's filter.
      if(it != null ) actionSearc(it)
    }
    
    binding.btnDelete.visibility = View.VISIBLE
    binding.btnDelete.setOnClickListener {
      bussines.component.deleteAllHistoric()
      // After deleting everything, the source is reloaded rather than cleared, so the list shows
      // whatever getHistoric returns.
      adapter.setSource(bussines.component.getHistoric())
    }
    adapter.setSource(bussines.component.getHistoric())
    binding.recycleView.adapter = adapter
  }
  
  fun actionSearc(editable: Editable) {
    adapter.filter.filter(editable)
  }
  
  override fun onItemSelected(obj: Historic) {
    listener?.onItemSelected(obj.url)
  }
  
  override fun onItemDeleted(obj: Historic) {
    bussines.component.deleteHistoric(obj.id)
    adapter.setSource(bussines.component.getHistoric())
    // Gives focus back to the list after its source has been replaced.
    binding.recycleView.requestFocus()
  }
}
