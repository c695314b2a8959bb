/*
 * Plays an audio file whose path comes from the fragment arguments, using a MediaPlayer. binding
 * reads the path, checks the file can be read and calls createMediaPlayer, which prepares the
 * player and passes this fragment to the controller widget as its IMedia. The controller then
 * drives playback through the overridden members. unBinding stops the controller, releases the
 * player and clears both references.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.databinding.FragmentViewMusicBinding
import com.core.motorbrowser.Utils
import com.obrora.MediaControllerWiget
import java.io.File

class AudioFragment : BaseFragment(), MediaControllerWiget.IMedia {
    private var _binding: FragmentViewMusicBinding? = null
    /**
     * Throws if read before onCreateView or after unBinding.
     */
    private val binding: FragmentViewMusicBinding
        get() = _binding!!
    private var mMediaPlayer: MediaPlayer? = null
    private var urlFile: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentViewMusicBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun unBinding() {
        binding.mediaControler.onStop()
        mMediaPlayer?.release()
        mMediaPlayer = null
        _binding = null
    }

    /**
     * Does nothing when urlFile is null; prepare runs on the calling thread before the controller
     * is handed the player.
     */
    fun createMediaPlayer() {
        urlFile?.let {
            MediaPlayer().also { media ->
                mMediaPlayer = media
                media.setDataSource(it)
                media.prepare()
                // The controller is given this fragment, so its calls land on seekTo, play, pause
                // and stop below.
                binding.mediaControler.setMedia(this)
                binding.mediaControler.onPlay()
            }
        }
    }

    override fun binding(savedInstanceState: Bundle?) {
        arguments?.let {
            urlFile = it.getString(AppLogic.URLFILE)
            urlFile?.let { urlFile ->
                val fileAudio = File(urlFile)
                if (fileAudio.canRead()) {
                    createMediaPlayer()
                } else {
                    Utils.showToast(context, "This file can't read")
                }
            }
        }

    }

    /**
     * Reports 0 when no player exists, for example after an unreadable file, and likewise for
     * duration.
     */
    override val currentPosition: Int get() = mMediaPlayer?.currentPosition ?: 0
    override fun seekTo(current: Int) {
        mMediaPlayer?.seekTo(current)
    }

    override val duration: Int get() = mMediaPlayer?.duration ?: 0

    override fun stop() {
        mMediaPlayer?.stop()
    }

    override fun play() {
        mMediaPlayer?.start()
    }

    override fun pause() {
        mMediaPlayer?.pause()
    }

    companion object {
        /**
         * Puts the path into the arguments under AppLogic.URLFILE for binding to read.
         */
        fun createInstance(url: String?): AudioFragment = AudioFragment().apply {
            arguments = Bundle().apply {
                putString(AppLogic.URLFILE, url)
            }
        }
    }
}
