/*
 * Shows a download notice in a FrameLayout: start() shows the progress bar and hides the view
 * button, end() reverses that, show() sets the title and name and then hides the whole layout five
 * seconds later, and gotoDownload() attaches the action the button runs before the layout hides
 * itself.
 */
package com.obrora

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.zalveno.fabricio.tvbrowser.databinding.LayoutDownloadBinding

class ToastDownload(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val binding = LayoutDownloadBinding.inflate(LayoutInflater.from(context), this, true)

    fun end() {
        binding.progress.visibility = View.GONE
        binding.btnView.visibility = View.VISIBLE
        // Focus moves to the button so key navigation can press it as soon as it appears.
        binding.btnView.requestFocus()
    }

    fun start() {
        binding.progress.visibility = View.VISIBLE
        binding.btnView.visibility = View.GONE
    }

    fun show(status: String, name: String) {
        binding.title.text = status
        binding.name.text = name

        Handler(Looper.getMainLooper()).postDelayed({
            visibility = View.GONE
        }, 5000)
    }

    fun gotoDownload(function: () -> Unit) {
        binding.btnView.setOnClickListener {
            function()
            visibility = View.GONE
        }
    }
}
