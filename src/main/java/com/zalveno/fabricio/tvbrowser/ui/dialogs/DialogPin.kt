/*
 * A full-screen, non-cancelable PIN gate that shows the current time and date and checks each
 * entered PIN against the given password. The dialog registers itself as the PinInput listener, so
 * every change runs evaluatePassword then loadSkin, and an Enter press forces an error for a short
 * wrong PIN. On a match it runs canContinue, then dismisses. After the hour view lays out, a
 * delayed start launches a clock refresh loop driven by that view's handler.
 */
package com.zalveno.fabricio.tvbrowser.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.DialogPasswordBinding
import com.obrora.PinInput
import com.obrora.ToastWeb
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DialogPin(
    context: Context,
    private val password: String,
    private val canContinue: (() -> Unit)? = null,
) : Dialog(context, R.style.Theme_TVBrowser), PinInput.OnPinChanged {
    
    private lateinit var binding: DialogPasswordBinding
    private var initialized: Boolean = false
    
    private val skin = "◎"
    private val skinPin = "●"
    
    init {
        // Back presses and outside taps cannot close it, so it closes when code dismisses it, as
        // evaluatePassword does on a match.
        setCancelable(false)
    }
    
    fun setDismissListener(onDismiss: () -> Unit) {
        setOnDismissListener { onDismiss() }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPasswordBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        window?.attributes?.windowAnimations = R.style.ASTDialogAnimation
        // This must come after inflation, because pinChanged and pinEnter read binding.
        binding.passwordPin.mPinListener = this
        
        binding.tvHour.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        binding.tvDate.text =
            SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(Date())
        
        // Each layout pass posts a start one second later, and initialiceCounter checks the
        // initialized flag, which is set only inside a loop tick.
        binding.tvHour.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            view.handler?.postDelayed({
                initialiceCounter()
            }, 1000L)
        }
    }
    
    private fun evaluatePassword(pin: String, force: Boolean = false) {
        // The comparison ignores case, and a match invokes the callback before dismiss.
        if (password.equals(pin, true)) {
            canContinue?.invoke()
            dismiss()
        } else if (pin.length == password.length) {
            binding.passwordPin.clear()
            ToastWeb.showError(context, context.getString(R.string.error_pin))
        } else if (force) {
            ToastWeb.showError(context, context.getString(R.string.error_pin))
        }
    }
    
    private fun initialiceCounter() {
        if (!initialized)
            bucleUpdate()
    }
    
    // Refreshes the clock every 700 ms for as long as the view has a handler.
    private fun bucleUpdate() {
        binding.tvHour.handler?.postDelayed({
            initialized = true
            updateHour.run()
            bucleUpdate()
        }, 700L)
    }
    
    private val updateHour = Runnable {
        try {
            binding.tvHour.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun loadSkin(pin: String) {
        // One filled dot per typed character, so "12" gives two filled then two empty; zero or
        // more than four characters show four empty.
        val skinPass: String = when (pin.length) {
            1 -> "$skinPin $skin $skin $skin"
            2 -> "$skinPin $skinPin $skin $skin"
            3 -> "$skinPin $skinPin $skinPin $skin"
            4 -> "$skinPin $skinPin $skinPin $skinPin"
            else -> "$skin $skin $skin $skin"
        }
        
        binding.tvPassword.text = skinPass
    }
    
    override fun pinChanged(pin: String) {
        // Evaluation runs first, so a full match dismisses before the dots update.
        evaluatePassword(pin)
        loadSkin(pin)
    }
    
    override fun pinEnter(pin: String) {
        evaluatePassword(pin, true)
    }
    
}
