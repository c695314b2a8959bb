package com.obrora

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Filter box: every text change is handed to onChanged, and the erase button empties the text,
 * which reports the empty text in turn.
 */
class CommonsInputText(
    inputText: EditText,
    btnErase: View,
    onChanged: (Editable?) -> Unit
) {

    init {
        inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onChanged(s)
            }
        })
        btnErase.setOnClickListener {
            inputText.setText("")
        }
    }
}
