/*
 * Shows a bottom-anchored, untitled dialog for renaming or deleting a bookmark, with callbacks
 * supplied through chainable setters. The init block inflates the layout, and the two buttons look
 * up whichever callbacks are set when they are clicked. The rename button is disabled whenever the
 * text field is empty. Callers chain setText, setTitle, setRenameOptions and setDeleteOption
 * before show().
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

class DialogEditBookmark(context: Context) : AlertDialog(context) {
    var name: String = ""
    private var title: String = ""
    private var listenerRename: ((name:String)-> Unit)? = null
    private val viewRoot: View  = LayoutInflater.from(context).inflate(R.layout.dialog_favorite_bookmark, null)

    init {
        setView(viewRoot)
        val cancel = viewRoot.findViewById<View>(R.id.btnCancel)
        cancel.setOnClickListener {
            // The btnCancel view runs the callback given to setDeleteOption, if one is set, and
            // then closes the dialog.
            listenerDeleted?.invoke()
            dismiss()
        }
        val rename = viewRoot.findViewById<View>(R.id.btnRename)
        rename.setOnClickListener {
            // This sends the field's current text rather than name, so the caller receives the
            // user's edits.
            listenerRename?.invoke(viewRoot.findViewById<EditText>(R.id.textInput).text.toString())
            dismiss()
        }

        viewRoot.findViewById<TextView>(R.id.textInput).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                   // This also fires for programmatic setText, so prefilling an empty name
                   // disables rename.
                   viewRoot.findViewById<View>(R.id.btnRename).isEnabled = !s.isNullOrEmpty()
            }
        })
        window?.let {window->
            val windowLayout: WindowManager.LayoutParams = window.attributes
            windowLayout.gravity = Gravity.BOTTOM
            window.attributes = windowLayout
            // Window features must be requested before the dialog installs its content, which is
            // why this runs in the constructor rather than after show().
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            window .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setText(title:String):DialogEditBookmark{
        // name records only the prefilled value, and later typing does not update it.
        this.name = title
        viewRoot.findViewById<EditText>(R.id.textInput).setText(name)
        return  this
    }
    fun setTitle(title:String):DialogEditBookmark{
        this.title = title
        viewRoot.findViewById<TextView>(R.id.yes).text = this.title
        return  this
    }
    fun setRenameOptions(function: (String) -> Unit):DialogEditBookmark{
        listenerRename = function
        return  this
    }

    /**
     * Although declared after init, this is read only inside the click lambda. Its null
     * initializer runs as soon as the init block finishes, before any setter can assign it.
     */
    private var listenerDeleted: (() -> Unit)? = null

    fun setDeleteOption(function: () -> Unit): DialogEditBookmark {
        listenerDeleted = function
        return  this
    }
}
