/*
 * Shows a themed dialog where the user sets, confirms or removes the PIN kept by SettingsUser.
 * Construction inflates the layout and wires the buttons, while show() creates the AlertDialog and
 * only then loads the circular user image. Until show() runs, dialog is null, so the dismiss calls
 * do nothing.
 */
package com.zalveno.fabricio.tvbrowser.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.DialogSetPasswordBinding
import com.zalveno.fabricio.tvbrowser.service.SettingsUser
import com.bumptech.glide.Glide

class DialogConfigPassword(private val context: Context){
    val builder = AlertDialog.Builder(context, R.style.Theme_TVBrowser)
    val binding = DialogSetPasswordBinding.inflate(LayoutInflater.from(builder.context))
    var dialog: AlertDialog?= null
    private val userSetting  = SettingsUser(context)
    val image = "https://media.example/apps/tvbrowser/lion.png"
    init {
        builder.setView(binding.root)
        binding.btnAccept.setOnClickListener {
            validateOrContinue()
        }
        binding.btnCancel.setOnClickListener {
            dialog?.dismiss()
        }

        binding.btnDelete.setOnClickListener {
            // Passing null clears the stored password, and the dialog closes without running any
            // validation.
            userSetting.savePassword(null)
            dialog?.dismiss()
        }

        // The delete option is only shown when a password is already stored
        userSetting.password.let {
            // This is evaluated once at construction, so the button's visibility does not follow
            // later changes while the dialog stays open.
            binding.btnDelete.visibility = if(it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The checks run in order and stop at the first failure, marking the field at fault: an empty
     * PIN, then fewer than 4 characters ("123" fails, "1234" passes), then a confirmation that
     * differs from the PIN. The PIN is saved only if every check passes.
     */
    private fun validateOrContinue(){
        if (binding.tvPin.text.toString().isEmpty()){
            binding.tvPin.error = context.getString(R.string.error_field_mandatory)
            return
        }

       if( binding.tvPin.text.toString().length < 4){
           binding.tvPin.error = context.getString(R.string.error_pin_lenght)
            return
       }
        if(binding.tvPin.text.toString() != binding.tvPinVery.text.toString()){
            binding.tvPinVery.error = context.getString(R.string.error_pin_no_match)
            return
        }

        userSetting.savePassword(binding.tvPin.text.toString())
        dialog?.dismiss()
    }

    fun show(){
        dialog =  builder.show()

        Glide
            .with(context)
            .load(image)
            .circleCrop()
            .into(binding.imageUser)
    }
}
