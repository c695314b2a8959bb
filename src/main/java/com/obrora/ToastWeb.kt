/*
 * Builds long-duration toasts from custom inflated layouts; showError and showToast share one
 * layout, showError also tinting its card with the error color, and showBlockRedirect uses its own
 * layout, with each placing the message in the tvMessage view before showing.
 */
package com.obrora

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.zalveno.fabricio.tvbrowser.R

object ToastWeb {

    fun showError(context: Context?, message: String) {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false)
        v?.let { v ->
            v.findViewById<TextView>(R.id.tvMessage).text = message
            // Only the error toast recolors the CardView background; showToast keeps whatever
            // color the layout defines.
            val toastContent: CardView = v.findViewById(R.id.toastContent)
            ContextCompat.getColor(context!!, R.color.color_error).let {
                toastContent.setCardBackgroundColor(it)
            }
            Toast(context).let { toast ->
                toast.duration = Toast.LENGTH_LONG
                // The toast shows the inflated view instead of its default text view, so the
                // message text comes from tvMessage.
                toast.view = v
                toast.show()
            }
        }
    }

    fun showBlockRedirect(context: Context?, message: String) {
        val v = LayoutInflater.from(context).inflate(R.layout.toast_redirect, null, false)
        v?.let { v ->
            v.findViewById<TextView>(R.id.tvMessage).text = message
            Toast(context).let { toast ->
                toast.duration = Toast.LENGTH_LONG
                toast.view = v
                toast.show()
            }
        }
    }

    fun showToast(context: Context?, message: String) {
        // A null context here skips the toast entirely.
        context?.let { context ->
            val v = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false)
            v?.let { v ->
                v.findViewById<TextView>(R.id.tvMessage).text = message
                Toast(context).let { toast ->
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = v
                    toast.show()
                }
            }
        }
    }
}
