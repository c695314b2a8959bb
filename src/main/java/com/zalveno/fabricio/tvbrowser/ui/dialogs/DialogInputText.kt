/*
 * Shows a bottom-anchored, untitled dialog that asks for one line of text and passes it to a
 * callback. Callers chain setText, setTitle and setRenameOptions before show(). The rename button
 * is disabled whenever the field is empty, and cancelling reports nothing back.
 */
package com.zalveno.fabricio.tvbrowser.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.zalveno.fabricio.tvbrowser.R

class DialogInputText(context: Context) : AlertDialog(context) {
    var name: String = ""
    private var title: String = ""
    private var listenerRename: ((name:String)-> Unit)? = null
    private val viewRoot: View  = LayoutInflater.from(context).inflate(R.layout.dialog_input_text, null)

    init {
        setView(viewRoot)
        val cancel = viewRoot.findViewById<View>(R.id.btnCancel)
        cancel.setOnClickListener {
            // This closes without invoking any callback, so the caller gets no signal that the
            // dialog was cancelled.
            dismiss()
        }
        val rename = viewRoot.findViewById<View>(R.id.btnRename)
        rename.setOnClickListener {
            // The field is read at click time, so the callback sees the user's edits rather than
            // the value passed to setText. If no callback is set, the button just closes the
            // dialog.
            listenerRename?.invoke(viewRoot.findViewById<EditText>(R.id.textInput).text.toString())
            dismiss()
        }
        viewRoot.findViewById<TextView>(R.id.textInput).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This runs for programmatic setText as well as typing, so setText("") disables
                // the button.
                viewRoot.findViewById<View>(R.id.btnRename).isEnabled = !s.isNullOrEmpty()
            }
        })
        window?.let {window->
            val windowLayout: WindowManager.LayoutParams = window.attributes
            windowLayout.gravity = Gravity.BOTTOM
            window.attributes = windowLayout
            // Window features must be requested before the dialog's content is installed, so this
            // is done in the constructor.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            window .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setText(title:String):DialogInputText{
        // name keeps only the prefilled value and is not updated as the user types.
        this.name = title
        viewRoot.findViewById<EditText>(R.id.textInput).setText(name)
        return  this
    }
    fun setTitle(title:String):DialogInputText{
        this.title = title
        viewRoot.findViewById<TextView>(R.id.yes).text = this.title
        return  this
    }
    fun setRenameOptions(function: (String) -> Unit):DialogInputText{
        listenerRename = function
        return  this
    }
}
