/*
 * Shows the stored browsing history in a filterable list and passes a chosen entry's URL to the
 * host activity. The host is captured as listener in onAttach, and onCreateView creates the view
 * binding that binding() then uses to wire the search box, the delete-all button and the adapter.
 * Each deletion re-reads the whole history from bussines.component and hands it to the adapter
 * again.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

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

class HistoryFragment: BaseFragment(), ItemSelectedListener<Historic> {

    var _binding: FragmentBaseListBinding? = null
    /**
     * Non-null view of _binding; it throws NullPointerException if read before onCreateView or
     * after unBinding clears it.
     */
    private val binding: FragmentBaseListBinding
        get() = _binding!!

    val adapter = HistoricAdapter(this)

    private var listener: ItemSelectedListener<String>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host implements ItemSelectedListener; the String type
        // argument is erased, so it is not checked here.
        listener = context as ItemSelectedListener<String>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentBaseListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun unBinding() {
        _binding = null
    }

    override fun binding(savedInstanceState: Bundle?) {

        // Only non-null text reaches actionSearc; null is ignored.
        CommonsInputText(binding.inputText, binding.btnErase) { it?.let { actionSearc(it) } }

        binding.btnDelete.visibility = View.VISIBLE
        binding.btnDelete.setOnClickListener {
            bussines.component.deleteAllHistoric()
            adapter.setSource(bussines.component.getHistoric())
        }

        adapter.setSource(bussines.component.getHistoric())
        binding.recycleView.adapter = adapter

    }

    fun actionSearc(editable: Editable){
        // Filter.filter runs asynchronously, so the list updates after this call returns.
        adapter.filter.filter(editable)
    }

    override fun onItemSelected(obj: Historic) {
        listener?.onItemSelected(obj.url)
    }

    override fun onItemDeleted(obj: Historic) {
        bussines.component.deleteHistoric(obj.id)
        adapter.setSource(bussines.component.getHistoric())
        // Focus moves back to the list so it does not stay on the removed row.
        binding.recycleView.requestFocus()
    }
}
