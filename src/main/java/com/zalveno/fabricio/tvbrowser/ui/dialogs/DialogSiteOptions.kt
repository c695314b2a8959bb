/*
 * Builds an AlertDialog of per-site settings for the host of the given URL, loading the stored
 * SiteOptions for the current user and host and marking the URL as https or http. Three switches
 * mirror the adblock, dark mode and redirect flags, and each toggle writes the flag back through
 * upsert only when a stored record was found. Tapping a row flips its switch, which reuses the
 * same listener. The accept and translate buttons dismiss the dialog before calling the matching
 * CallbackDialogSiteOptions method, and nothing appears until show is called.
 */
package com.zalveno.fabricio.tvbrowser.ui.dialogs

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.ApplicationComponent
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.data.databases.SqlData
import com.zalveno.fabricio.tvbrowser.data.models.SiteOptions
import com.zalveno.fabricio.tvbrowser.databinding.DialogSiteOptionsBinding

class DialogSiteOptions(
    private val context: Context,
    private val app: ApplicationComponent,
    private val dataBase: SqlData,
    private val url: String?,
    private val continueWith: CallbackDialogSiteOptions
) {
    
    private var uri: Uri? = null
    private var site : SiteOptions? = null
    private val alertDialog: AlertDialog
    
    init {
        val builder = AlertDialog.Builder(context)
        val binding = DialogSiteOptionsBinding.inflate(LayoutInflater.from(context))
        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.ast_background
            )
        )
        builder.setView(binding.root)
        
        
        // Parsing runs inside AppLogic.tryInvoke; if uri stays null, the title, record lookup and
        // scheme icon are all skipped.
        AppLogic.tryInvoke(this) {
            uri = Uri.parse(url)
        }
        uri?.let { uri ->
            binding.tvTitle.text = uri.host
            // A null result leaves the switches at their layout defaults and makes every later
            // toggle a no-op for storage.
            site = dataBase.select(app.userId, uri.host)
            
            // The scheme test ignores case; any other scheme keeps the layout's icon and message.
            if (url?.startsWith("https://", true) == true) {
                binding.imgTypeSite.setImageResource(R.drawable.ic_https)
                binding.tvMessagehttp.text = context.resources.getText(R.string.msg_https)
            } else if (url?.startsWith("http://", true) == true) {
                binding.imgTypeSite.setImageResource(R.drawable.ic_http)
                binding.tvMessagehttp.text = context.resources.getText(R.string.msg_http)
            }
        }
        
        // The stored values are applied before the listeners attach, so loading them triggers no
        // upserts.
        if (site != null) {
            binding.switchAdblock.isChecked = site!!.adbBlock
            binding.switchDark.isChecked = site!!.darkMode
            binding.switchRedirect.isChecked = site!!.blockRedirect
        }
        
        binding.switchAdblock.setOnCheckedChangeListener { _, checked ->
            onChangeAdBlocker(checked)
        }
        
        binding.switchDark.setOnCheckedChangeListener { _, checked ->
            onChangeDark(checked)
        }
        
        binding.switchRedirect.setOnCheckedChangeListener { _, checked ->
            onChangeRedirect(checked)
        }
        
        
        // Built before the button listeners, which capture `alertDialog` and need it assigned.
        alertDialog = builder.create()
        
        // Flipping the switch from code fires its change listener, so a row tap persists just like
        // a direct switch tap.
        binding.contentAdblock.setOnClickListener {
            binding.switchAdblock.isChecked = !binding.switchAdblock.isChecked
        }
        
        binding.contentDark.setOnClickListener {
            binding.switchDark.isChecked = !binding.switchDark.isChecked
        }
        
        binding.contentRedirect.setOnClickListener {
            binding.switchRedirect.isChecked = !binding.switchRedirect.isChecked
        }
        
        // The dialog is dismissed before the callback runs, so the callback works with the dialog
        // already closed.
        binding.btnAccept.setOnClickListener {
            alertDialog.dismiss()
            continueWith.accept()
        }
        
        binding.btnTranslate.setOnClickListener {
            alertDialog.dismiss()
            continueWith.translate()
        }
    }
    
    private fun onChangeRedirect(checked: Boolean) {
        // The held record is changed in place and written whole, so each upsert also carries the
        // other two flags as currently held.
        if (site != null) {
            site!!.blockRedirect = checked
            dataBase.upsert(site!!)
        }
    }
    
    private fun onChangeDark(checked: Boolean) {
        if (site != null) {
            site!!.darkMode = checked
            dataBase.upsert(site!!)
        }
    }
    
    private fun onChangeAdBlocker(checked: Boolean) {
        if (site != null) {
            site!!.adbBlock = checked
            dataBase.upsert(site!!)
        }
    }
    
    fun show() {
        alertDialog.show()
    }
    
    /**
     * Receives the two button actions, each called once the dialog is dismissed.
     */
    interface CallbackDialogSiteOptions {
        fun accept()
        fun translate()
    }
}
