/*
 * A playback bar that controls an IMedia (play, pause, seek, stop) and shows its position in a
 * SeekBar and two time labels. The play/stop button toggles isPlaying. Starting playback clears
 * updateIsBusy, rereads the duration and posts a TrakingSeekRunnable on mHandler, which polls the
 * media every 500 ms and writes the position back through updateProgress. updateIsBusy is the
 * shared flag that holds back those polled writes while the user drags or key-scrubs the bar.
 * onStop sets isStoped and removes the runnable, which ends the polling loop.
 */
package com.obrora

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.MediaControlerBinding

class MediaControllerWiget(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    SeekBar.OnSeekBarChangeListener {

    interface IMedia {
        val duration: Int
        val currentPosition: Int
        fun play()
        fun pause()
        fun seekTo(current: Int)
        fun stop()
    }

    private val binding = MediaControlerBinding.bind(inflate(context, R.layout.media_controler, this))
    private var isPlaying: Boolean = false
    var mMedia: IMedia? = null
    /**
     * Starts true, so the poller writes nothing until playback starts or a seek ends.
     */
    private var updateIsBusy: Boolean = true
    /**
     * One lazily created instance, so each removeCallbacks call matches the runnable that was
     * posted earlier.
     */
    private val trakingSeek by lazy {
        TrakingSeekRunnable(this)
    }

    var isStoped: Boolean = true
    var mHandler: Handler? = Handler()

    init {
        binding.progress.setOnSeekBarChangeListener(this)
        binding.btnPlayStop.setOnClickListener {
            onPlayAndStop()
        }
    }

    /**
     * While the seek bar has focus, key events are handled here first and then still passed to the
     * default dispatch, which moves the bar.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        if (binding.progress.isFocused && event != null) {
            onKeyEventProgess(event)
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Key-down suspends polled updates so the bar's own key stepping is not overwritten. Key-up
     * commits through onStopTrackingTouch, which seeks the media to the bar's progress. Holding a
     * DPAD key sends repeated downs that keep busy set, and the release causes one seekTo.
     */
    fun onKeyEventProgess(event: KeyEvent) {
        if (event.action == KeyEvent.ACTION_UP) {
            onStopTrackingTouch(binding.progress)
            return
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            updateIsBusy = true
            return
        }
    }


    fun onPlay() {
        onPlayAndStop()
    }

    /**
     * isStoped is cleared on both branches, so the poller keeps rescheduling itself while paused
     * and only skips updates because busy is set.
     */
    private fun onPlayAndStop() {
        isStoped = false
        if (isPlaying) {
            isPlaying = false
            updateIsBusy = true
            binding.btnPlayStop.setImageResource(R.drawable.ic_media_play)
            mMedia?.pause()
        } else {
            isPlaying = true
            updateIsBusy = false
            binding.btnPlayStop.setImageResource(R.drawable.ic_media_pause)
            mMedia?.play()
            forceUpdate()
            // Removing before posting keeps repeated play presses from starting a second polling
            // loop.
            mHandler?.removeCallbacks(trakingSeek)
            mHandler?.post(trakingSeek)
        }
    }

    fun setMedia(imedia: IMedia) {
        this.mMedia = imedia
        binding.tvCurrent.text = "0:00"
        binding.tvDuration.text = mMedia?.duration?.let { AppLogic.getAsTime(it) }
        binding.progress.max = mMedia?.duration ?: 0
    }

    private fun forceUpdate() {
        binding.tvDuration.text = mMedia?.duration?.let { AppLogic.getAsTime(it) }
        binding.progress.max = mMedia?.duration ?: 0
    }

    /**
     * If max is still 0 because the duration was unknown at setMedia, the duration is read again
     * before the progress is set. Without this the SeekBar would clamp the progress to 0.
     */
    fun updateProgress(progress: Int) {
        if (binding.progress.max <= 0) {
            forceUpdate()
        }
        binding.progress.progress = progress
    }

    /**
     * Runs for both user and programmatic changes, so the current-time label also follows the
     * polled position.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        binding.tvCurrent.text = AppLogic.getAsTime(progress)

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        updateIsBusy = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        updateIsBusy = false
        mMedia?.seekTo(seekBar.progress)
    }

    fun updateIsBusy(): Boolean {
        return updateIsBusy
    }

    /**
     * After this, only another onPlayAndStop restarts polling.
     */
    fun onStop() {
        isStoped = true
        mHandler?.removeCallbacks(trakingSeek)
        updateIsBusy = true
        mMedia?.stop()
    }
}
