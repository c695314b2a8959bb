/*
 * A full-screen search fragment where the user types a query, sees autocomplete suggestions and
 * picks a search engine; the final text goes to the host activity through SearchCallback.
 * onViewCreated wires the text field, the suggestion list and the engine picker around the shared
 * mAdapter, whose filter runs again on each edit and after each engine change. All three submit
 * paths (IME search action, Enter key, suggestion click) call onInputQuery and then dismiss, which
 * also hides the soft keyboard. newInstance stores the starting query under "mQuey", and showFull
 * places the fragment over android.R.id.content with a back stack entry.
 */
package com.zalveno.fabricio.tvbrowser.dialogs

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.adapters.IconsAdapter
import com.zalveno.fabricio.tvbrowser.adapters.SearchAutocomplete
import com.zalveno.fabricio.tvbrowser.services.MotorSearch
import com.obrora.SearchCallback

class SearchDialog : BaseFullDialog() {
    var inputText: EditText?=null
    var listener: SearchCallback?=null
    val mAdapter=SearchAutocomplete()
    var btnSearchers:ImageView?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_searchable, container,false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement SearchCallback, so
        // this dialog can only be attached to such a host.
        listener = context as SearchCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputText=view.findViewById(R.id.inputText)

        btnSearchers=view.findViewById<ImageView>(R.id.btnSearchers)?.apply {
            // The icon matches the engine that AppLogic has saved, so the button shows the current
            // choice when the dialog opens.
            AppLogic.getBrowser(view.context).let { setImageResource(AppLogic.getIconBrowser(it)) }
        }

        view.findViewById<RecyclerView>(R.id.listResults)?.apply {
            setOnClickListener {
                dismiss() //esto cierra el teclado
            }
            adapter=mAdapter
        }

        btnSearchers?.setOnClickListener {
            val adapter = IconsAdapter(it.context,R.layout.item_favorite, AppLogic.TYPE_SEARCH)
            AlertDialog.Builder(it.context).apply {
                setTitle(R.string.Title_Search)
                // Position i indexes AppLogic.TYPE_SEARCH, the same array the IconsAdapter was
                // built from, so the row tapped and the value saved stay in step.
                setAdapter(adapter) { di, i ->
                    this@SearchDialog.context?.let { it1 -> AppLogic.saveBrowser(it1, AppLogic.TYPE_SEARCH[i]) }
                    // MotorSearch is reconfigured after the new choice is saved. The current text
                    // is then filtered again so the suggestions refresh without waiting for
                    // another keystroke.
                    MotorSearch.instance.config(this@SearchDialog.context!!)
                    btnSearchers?.setImageResource(AppLogic.getIconBrowser(AppLogic.TYPE_SEARCH[i]))
                    mAdapter.filter.filter(inputText?.text)
                    di.dismiss()
                }
            }.show()
        }

        view.findViewById<View>(R.id.clearText).setOnClickListener {
            inputText?.setText("")
            inputText?.requestFocus()
        }

        mAdapter.apply {
            setOnItemClick = {
                listener?.onInputQuery(it)
                dismiss()
            }
        }

        inputText?.apply {
            // A missing argument or a null query gives an empty field; the key must match the one
            // written in newInstance.
            val mQuery=arguments?.getString("mQuey") ?: ""
            setText(mQuery)
            requestFocus()
            setSelection(text.length) //colocar cursos al final del texto escrito.

            // The watcher is added after setText, so the initial query does not start a filter;
            // suggestions appear only after the first edit.
            addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mAdapter.filter.filter(s)
                }

                override fun afterTextChanged(s: Editable?) { }
            })

            // Returning true consumes the search action; any other action returns false and keeps
            // the default handling.
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener?.onInputQuery(v.text.toString())
                    dismiss()
                    return@setOnEditorActionListener true
                }
                false
            }

            setOnKeyListener { v, keyCode, event ->
                if (event.action==KeyEvent.ACTION_DOWN){
                    when(keyCode){
                        KeyEvent.KEYCODE_ENTER,KeyEvent.KEYCODE_NUMPAD_ENTER ->{
                            listener?.onInputQuery((v as EditText).text.toString())
                            dismiss()
                            return@setOnKeyListener true
                        }
                        KeyEvent.KEYCODE_ESCAPE ->{
                            dismiss()
                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
        }
    }

    fun showTrace(string:String){
        Toast.makeText(context,string, Toast.LENGTH_LONG).show()
    }

    fun showFull(supportFragmentManager:FragmentManager){
        val tx = supportFragmentManager.beginTransaction()
        // Añade animación
        tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // The fragment is added into the activity's content container rather than shown as a
        // separate window. The back stack entry lets Back remove it.
        tx.add(android.R.id.content, this)
            .addToBackStack("dialog_search")
            .commit()
    }

    private fun hideKeyboard(){
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(inputText?.windowToken, 0)
    }

    private fun showkey(){
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Overriding dismiss means every close path in this class, including Escape and suggestion
     * clicks, also hides the keyboard tied to inputText's window token.
     */
    override fun dismiss() {
        super.dismiss()
        hideKeyboard()
    }

    companion object {
        fun newInstance(query: String?): SearchDialog {
            return SearchDialog().apply {
                val args =Bundle()
                // A null query is stored as is and becomes an empty string when onViewCreated
                // reads it back.
                args.putString("mQuey",query)
                arguments=args
            }
        }
    }
}
