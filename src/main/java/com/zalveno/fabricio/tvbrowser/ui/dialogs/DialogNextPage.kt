/*
 * Lets the user build the next page's URL from a pattern containing the "*#" placeholder and a
 * start index, with a live preview. The constructor prefills both fields, and after that every
 * edit reruns calculeNext. calculeNext parses the index, updates the shared UrlNext and writes its
 * getNextPage() output into the result field. Accept passes the result text and urlNext to the
 * DialogNext callback and closes the dialog.
 */
package com.zalveno.fabricio.tvbrowser.ui.dialogs

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.zalveno.fabricio.tvbrowser.databinding.DialogNextPageBinding
import com.zalveno.fabricio.tvbrowser.models.UrlNext
import com.core.motorbrowser.Utils

class DialogNextPage(private val context: Context,var url: String,var index:Int, val result:DialogNext) {
    val builder = AlertDialog.Builder(context)
    val binding = DialogNextPageBinding.inflate(LayoutInflater.from(builder.context))
    var dialog: AlertDialog?= null
    /**
     * This object is handed to the caller through nextData, and calculeNext changes it in place on
     * each successful recalculation.
     */
    var urlNext = UrlNext(url,index)


    init {

        builder.setView(binding.root)
        binding.tvUrl.setText(url)
        binding.tvStart.setText(index.toString())
        binding.btnAccept.setOnClickListener {
            // An empty result triggers one more recalculation and is reported only if that
            // succeeds. A non-empty result is reported as it stands, including any manual edits.
            binding.tvResult.text.let {
                if(it.isNullOrEmpty()){
                    if(calculeNext()) {
                        result.nextData(binding.tvResult.text.toString(),urlNext)
                        dialog?.dismiss()
                    }
                }else{
                    result.nextData(binding.tvResult.text.toString(),urlNext)
                    dialog?.dismiss()
                }
            }
        }

        // The watchers are registered after the fields are prefilled, so the setText calls above
        // do not trigger a calculation. The explicit call below performs the first one.
        binding.tvUrl.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                calculeNext()
            }
        })

        binding.tvStart.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                calculeNext()
            }
        })

        calculeNext()

    }

    // The url format must contain the "*#" placeholder that is replaced by the page index
    fun calculeNext():Boolean{
        try {
            // Non-numeric or empty input such as "abc" or "" throws here and ends in the catch
            // with a toast. Input of "3" sets index to 3.
            index =  binding.tvStart.text.toString().toInt()
            if(binding.tvUrl.text.contains("*#")){
                urlNext.urlFormart = binding.tvUrl.text.toString()
                urlNext.lastIndex =index
                binding.tvResult.setText(urlNext.getNextPage())
            }else{
                throw Exception("Formato no encontrado")
            }

            return true
        }catch (e:Exception) {
            e.printStackTrace()
            // Because the watchers call this on every keystroke, each invalid intermediate edit
            // shows its own error toast.
            Utils.showToast(context, "Error ${e.message}")
            return false
        }
    }

    fun show(){
        dialog =  builder.show()


    }
    interface DialogNext{
        fun nextData(url: String,data:UrlNext)
    }
}
