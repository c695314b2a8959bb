/*
 * Plays a video whose path comes in as a fragment argument, and acts as the media source for a
 * MediaControllerWiget overlay. createInstance stores the path in the arguments. binding reads it
 * back, gives it to the VideoView, registers this fragment with the controller and starts playback
 * through the controller's onPlay. Tapping the video toggles the overlay, play schedules a fade
 * after a delay, and pause brings the overlay back. The isControlHiden flag and the one Runnable
 * queued on mHandler are the state these paths share.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalveno.fabricio.core.Utils.ViewAnimation
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.databinding.FragmentViedeoBinding
import com.obrora.MediaControllerWiget

class VideoFragment: BaseFragment(), MediaControllerWiget.IMedia {
  private var _binding: FragmentViedeoBinding? = null
  /**
   * The !! throws once unBinding has set _binding to null, so use this only between onCreateView
   * and unBinding.
   */
  private val binding get() = _binding!!
  private var urlFile: String? = null
  private val mHandler: Handler = Handler()
  
  var isControlHiden = false
  // Hides the media controls once the delay posted by hidePosdelay() expires
  private val cancelableHidden: Runnable = Runnable {
    isControlHiden = true
    // Uses _binding?.let rather than binding because the delayed callback can fire after
    // unBinding; then it only sets the flag.
    _binding?.let {
      ViewAnimation.fadeOut(it.mediaControler)
    }
  }
  
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = FragmentViedeoBinding.inflate(inflater, container, false)
    return binding.root
  }
  
  override fun unBinding() {
    binding.mediaControler.onStop()
    _binding = null
  }
  
  override fun binding(savedInstanceState: Bundle?) {
    urlFile = arguments?.getString(AppLogic.URLFILE)
    // With no URL argument the VideoView gets no path, but setMedia and onPlay still run.
    urlFile?.let { binding.videoView.setVideoPath(it) }
    binding.mediaControler.setMedia(this)
    
    binding.videoView.setOnClickListener { onToogleControls() }
    // On completion the controller gets the final position, so its progress shows the end of
    // playback.
    binding.videoView.setOnCompletionListener { mp ->
      binding.mediaControler.updateProgress(mp.currentPosition)
    }
    binding.mediaControler.onPlay()
  }
  
  fun hidePosdelay() {
    // Removes any pending hide first, so at most one stays queued and the 2000 ms countdown
    // restarts from the latest call.
    mHandler.removeCallbacks(cancelableHidden )
    mHandler.postDelayed(cancelableHidden, 2000)
  }
  
  fun showControlls() {
    // Cancels a queued fade so it cannot hide the controls right after they are shown.
    mHandler.removeCallbacks(cancelableHidden )
    isControlHiden = false
    binding.mediaControler.visibility = View.VISIBLE
    // Resets both visibility and alpha so the controller is fully shown, whatever state an earlier
    // fadeOut left it in.
    binding.mediaControler.alpha = 1.0f
  }
  
  fun hideControlls() {
    isControlHiden = true
    ViewAnimation.fadeOut(binding.mediaControler)
  }
  
  private fun onToogleControls() {
    if(isControlHiden){
      showControlls()
      // Focus moves to the controller only when it is shown.
      binding.mediaControler.requestFocus()
    }else hideControlls()
  }
  
  /** MediaControllerWidget **/
  override val duration: Int get() = binding.videoView.duration
  
  override fun pause() {
    // Pausing leaves the controls visible with no hide pending, while play starts the two-second
    // countdown.
    showControlls()
    binding.videoView.pause()
  }
  
  override fun play() {
    hidePosdelay()
    binding.videoView.start()
  }
  
  override fun seekTo(current: Int) {
    binding.videoView.seekTo(current)
  }
  
  override fun stop() {
    binding.videoView.stopPlayback()
  }
  
  override val currentPosition: Int get() = binding.videoView.currentPosition
  
  /** Fin MediaControllerWidget **/
  companion object{
    fun createInstance(url: String?): VideoFragment {
      val fragment = VideoFragment()
      val bundle = Bundle()
      // A null url is stored as it is; binding then skips setVideoPath.
      bundle.putString(AppLogic.URLFILE, url)
      fragment.arguments = bundle
      return fragment
    }
  }
}
