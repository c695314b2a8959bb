/*
 * Shows a local PDF file in pdfView, with a tap toggling the host's UI through ToogleListener. The
 * path comes in through the arguments under AppLogic.URLFILE, which createInstance sets. If the
 * file exists and can be read, it is loaded with a page spacing of 10. Otherwise a toast tells the
 * user it cannot be read.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.databinding.FragmentViewPdfBinding
import com.zalveno.fabricio.tvbrowser.ui.callbacks.ToogleListener
import com.core.motorbrowser.Utils
import java.io.File

class PdfFragment : BaseFragment() {

    private val binding get() = _binding!!
    private var _binding: FragmentViewPdfBinding? = null
    private var urlFile: String? = null
    private var listenerToogle: ToogleListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement ToogleListener, this cast throws.
        listenerToogle = context as ToogleListener
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentViewPdfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun unBinding() {
        _binding = null
    }

    override fun binding(savedInstanceState: Bundle?) {

        // If no path was stored, the view stays empty and no toast is shown.
        urlFile = arguments?.getString(AppLogic.URLFILE)


        binding.pdfView.setOnClickListener {
            listenerToogle?.onToogle()
        }


        urlFile?.let {
            val file = File(it)
            // Fails both for a missing file and for one that can't be read.
            if (file.canRead()) {
                binding.pdfView.fromFile(file)
                        .spacing(10)
                        .load()

            } else {
                Utils.showToast(context, "This file can't read")
            }
        }
    }

    companion object {

        /**
         * A null url is stored too, and binding then skips loading.
         */
        fun createInstance(url: String?): PdfFragment {
            val fragment = PdfFragment()
            val args = Bundle()
            args.putString(AppLogic.URLFILE, url)
            fragment.arguments = args
            return fragment
        }
    }
}
