/*
 * Collects a search query and returns it to the calling screen as an activity result. Each text
 * change is passed to the SearchAutocomplete filter. Picking a suggestion or pressing the
 * keyboard's search, send or unspecified action calls sendValue, which converts the query with
 * bussines.getAsUrl, returns it with RESULT_OK and finishes. The engine button changes the browser
 * through bussines.component and refilters the current text. A speech result only fills the field,
 * and voice input first asks for RECORD_AUDIO; when that is granted, the voice flow starts again.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.databinding.ActivitySearchBinding
import com.zalveno.fabricio.tvbrowser.ui.adapters.IconsAdapter
import com.zalveno.fabricio.tvbrowser.ui.adapters.SearchAutocomplete
import com.obrora.SpeechRecognitionDialog

class SearchActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchBinding

    private var mAdapter: SearchAutocomplete? = null
    /**
     * Matched in onRequestPermissionsResult so that only this audio request restarts voice input.
     */
    private val RECORD_AUDIO_REQUEST_CODE = 5000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A tapped suggestion leaves the screen through the same sendValue path as a typed query.
        mAdapter = SearchAutocomplete(bussines.component.motorSearch) {
            sendValue(it)
        }

        binding.btnClose.setOnClickListener {
            // The first tap on a non-empty field only clears it, which also refilters with empty
            // text; a tap on an empty field leaves the screen with the fade from onBackPressed.
            if (binding.inputText.text == null || binding.inputText.text!!.isEmpty()) {
                onBackPressed()
            } else {
                binding.inputText.setText("")
            }
        }

        binding.recycleView.adapter =mAdapter

        binding.btnSearchType.apply {
            setImageResource(bussines.iconBrowser)
            setOnClickListener {
                showOptionsSearch()
            }
        }

        // The text is set before the TextWatcher is attached, so it does not run the filter here;
        // selecting it all lets the first keystroke replace it.
        intent.getStringExtra("mQuey")?.let {
            binding.inputText.setText(it)
            binding.inputText.setSelection(0, it.length)
        }

        binding.inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mAdapter?.filter?.filter(s)
            }
        })
        binding.inputText.setOnEditorActionListener { v: TextView, actionId:Int, _:KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
               sendValue(v.text.toString())
                true
            } else {
                false
            }
        }
        binding.inputText.requestFocus()

        binding.btnMicro.setOnClickListener {
            startListenerVoice()
        }
    }

    private fun startListenerVoice() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // No dialog opens here; voice input resumes only through the permission callback.
            checkPermission()
        } else {
            val dialog = SpeechRecognitionDialog.createInstance()
            dialog.setListener(object : SpeechRecognitionDialog.SpeechRecognitionListener {
                override fun onSpeechResult(result: String) {
                    binding.inputText.setText(result)
                    // Moves the caret to the end of the recognised text, or to 0 when the text is
                    // null.
                    binding.inputText.setSelection(binding.inputText.text?.length ?: 0)

                }
            })

            dialog.show(supportFragmentManager, "SpeechDialog")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull treats an empty grant array, as from a cancelled request, like a denial,
        // which does nothing.
        if (requestCode == RECORD_AUDIO_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startListenerVoice()
        }
    }

    private fun checkPermission() {
        // Below Android M, permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ), RECORD_AUDIO_REQUEST_CODE
            )
        }
    }

    private fun sendValue(query: String) {

        val intent = Intent()
        // The extra holds the converted value, not the raw text that was typed.
        intent.putExtra("QUERY_CHANGE", bussines.getAsUrl(query))
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun showOptionsSearch() {
        val adapter = IconsAdapter(this, 0, AppLogic.TYPE_SEARCH)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_browsers)
        // Index i is used on AppLogic.TYPE_SEARCH, the same list given to IconsAdapter, so row
        // order and engine order must match.
        builder.setAdapter(adapter) { di, i ->
            bussines.component.setBrowser(AppLogic.TYPE_SEARCH[i])
            binding.btnSearchType.setImageResource(bussines.iconBrowser)
            // Refilters the current text so the suggestions match the engine just chosen.
            mAdapter?.filter?.filter(binding.inputText.text)
            di.dismiss()
        }
        builder.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }
}
