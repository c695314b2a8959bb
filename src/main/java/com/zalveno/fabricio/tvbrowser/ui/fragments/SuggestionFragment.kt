/*
 * A simple screen for sending a text suggestion. The back button pops this fragment off the
 * parent's back stack. Send gives asyncTask two lambdas: the first passes the typed text to
 * TelemetryService.sendSuggestions, and the second shows a thank-you dialog. Only that dialog's Ok
 * button pops the fragment.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalveno.fabricio.core.dialogs.AstDialog
import com.zalveno.fabricio.core.tools.asyncTask
import com.zalveno.fabricio.tvbrowser.databinding.FragmentSuggestionsBinding
import com.core.motorbrowser.TelemetryService

class SuggestionFragment : Fragment() {

    /**
     * Set in onCreateView; any earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSuggestionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSuggestionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnOnback.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        binding.btnSend.setOnClickListener {

            asyncTask({
                // The text is read when this lambda runs, not when the button is pressed, and an
                // empty field is still sent.
                TelemetryService.sendSuggestions(binding.edittext.text.toString())
            }, {
                AstDialog(requireContext()).apply {
                    // The dialog can't be dismissed another way, so Ok is the only way out, and it
                    // leaves this screen.
                    setCancelable(false)
                    setMessage("Thanks for your comments")
                    setPositiveButton(
                        "Ok"
                    ) { _, _ ->
                        parentFragmentManager.popBackStack()
                    }
                }.show()
            })
        }

    }

}
