package com.zalveno.fabricio.core.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.zalveno.fabricio.core.R

/**
 * Message dialog with an optional progress bar and up to two buttons. A button shows only after
 * its setter is called, and its listener gets this dialog and the matching BUTTON_* constant;
 * the dialog closes once the listener has run.
 */
class AstDialog(context: Context) : Dialog(context) {

    private val tvMessage: TextView
    private val progress: ProgressBar
    private val btnPositive: Button
    private val btnNegative: Button

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.ast_dialog, null)
        setContentView(view)
        tvMessage = view.findViewById(R.id.astMessage)
        progress = view.findViewById(R.id.astProgress)
        btnPositive = view.findViewById(R.id.astBtnPositive)
        btnNegative = view.findViewById(R.id.astBtnNegative)
    }

    fun setMessage(message: String) {
        tvMessage.text = message
    }

    fun setViewProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setPositiveButton(text: String, listener: (DialogInterface, Int) -> Unit) {
        btnPositive.text = text
        btnPositive.visibility = View.VISIBLE
        btnPositive.setOnClickListener { listener(this, DialogInterface.BUTTON_POSITIVE); dismiss() }
    }

    fun setNegativeButton(text: String, listener: (DialogInterface, Int) -> Unit) {
        btnNegative.text = text
        btnNegative.visibility = View.VISIBLE
        btnNegative.setOnClickListener { listener(this, DialogInterface.BUTTON_NEGATIVE); dismiss() }
    }
}
