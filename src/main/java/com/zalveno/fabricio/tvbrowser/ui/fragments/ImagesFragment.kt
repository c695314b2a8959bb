/*
 * Shows one local image file full screen, with pinch zoom, and lets a tap toggle the host's UI.
 * The file path arrives in the fragment arguments under AppLogic.URLFILE. createInstance puts it
 * there and binding reads it back. Glide loads the file only when it can be read; otherwise a
 * toast is shown. The host context must implement ToogleListener.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.databinding.FragmentViewImageBinding
import com.zalveno.fabricio.tvbrowser.ui.callbacks.ToogleListener
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import com.core.motorbrowser.Utils
import java.io.File

class ImagesFragment : BaseFragment() {

    private val binding get() = _binding!!
    private var _binding: FragmentViewImageBinding? = null
    private var urlFile : String? = null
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
        _binding = FragmentViewImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun unBinding() {
        _binding = null
    }

    override fun binding(savedInstanceState: Bundle?) {
        // With no path in the arguments, nothing is loaded and no toast is shown.
        urlFile = arguments?.getString(AppLogic.URLFILE)

        binding.imageView.setOnClickListener {
            listenerToogle?.onToogle()
        }

        urlFile?.let {
            val file = File(it)
            // canRead is false both for a missing file and for one without read permission, and
            // both cases get the same toast.
            if (file.canRead()) {
                Glide.with(requireContext())
                        .load(file)
                        .into(binding.imageView)
                // The zoom handler is only set once the image load has been started, so a file
                // that can't be read gets no pinch-zoom handling.
                binding.imageView.setOnTouchListener(ImageMatrixTouchHandler(
                        binding.imageView.context))
            } else {
                Utils.showToast(context, "This file can't read")
            }
        }
    }


    companion object {

        /**
         * Passing the path through arguments, not a constructor, lets the fragment rebuild with
         * the same path when Android recreates it. A null url is also stored and later loads
         * nothing.
         */
        fun createInstance(url: String?): ImagesFragment {
            val fragment = ImagesFragment()
            val args = Bundle()
            args.putString(AppLogic.URLFILE, url)
            fragment.arguments = args
            return fragment
        }
    }
}
