/*
 * Shows short toasts from a string or a string resource. The call is skipped when the context or
 * message is null, and any exception is printed rather than thrown.
 */
package com.core.motorbrowser

import android.app.Activity
import android.content.Context
import android.widget.Toast

/**
 * Clase de utilidades.
 */
object Utils {


    fun showToast(context: Context?, message: String?) {
       if(message==null || context==null) return

        showToastExt(context, message)

    }

    /**
     * Also skips the toast when the context is an Activity that is finishing; an unknown resource
     * id throws inside the try and is only printed.
     */
    fun showToast(context: Context?, message: Int) {
        try {
            if (context == null || (context as? Activity)?.isFinishing == true) return

            val textMessage = context.getString(message)
            showToastExt(context, textMessage)

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun showToastExt(context: Context, message: String) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
