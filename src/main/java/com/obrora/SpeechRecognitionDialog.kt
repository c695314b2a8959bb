/*
 * A dialog that runs one speech-recognition session, shows partial and final text, and passes the
 * final text to a SpeechRecognitionListener. onViewCreated starts a 60 s timer that clicks the
 * microphone icon every 500 ms, creates the recognizer and starts listening with the free-form
 * model in the default locale. Being ready for speech and receiving results each trigger a haptic
 * pulse and a short tone. After a result, the first match is reported and the dialog dismisses
 * itself 500 ms later. onDestroyView cancels the timer and destroys the recognizer. A result is
 * delivered only if setListener was called before it arrives.
 */
package com.obrora

import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zalveno.fabricio.tvbrowser.databinding.DialogSpeechRecognitionBinding
import java.util.Locale

class SpeechRecognitionDialog : DialogFragment() {

    companion object{
        fun createInstance(): SpeechRecognitionDialog{
            return SpeechRecognitionDialog()
        }
    }

    private var _binding: DialogSpeechRecognitionBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    interface SpeechRecognitionListener {
        fun onSpeechResult(result: String)
    }

    private var speechRecognizer: SpeechRecognizer? = null
    private var timer: CountDownTimer? = null
    private var listener: SpeechRecognitionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogSpeechRecognitionBinding.inflate(layoutInflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Ticks every 500 ms for up to 60 s, about 120 calls, and each one runs whatever click
        // listener the icon has.
        timer = object: CountDownTimer(60000, 500) {
            override fun onTick(millisUntilFinished: Long) {
                binding.icMicrophone.performClick()
            }

            override fun onFinish() {
            }
        }
        timer?.start()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(requireContext())
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        // Partial results feed onPartialResults, which shows text while the user is still
        // speaking.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())

        speechRecognizer?.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                binding.icMicrophone.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // A new generator on the music stream at volume 80 for each tone. It is released
                // after 50 ms, the length of the tone.
                val toneGen = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
                toneGen.startTone(ToneGenerator.TONE_CDMA_PIP, 50)
                Handler(Looper.getMainLooper()).postDelayed({ toneGen.release() }, 50)
            }

            override fun onBeginningOfSpeech() {

            }

            override fun onRmsChanged(rmsdB: Float) {

            }

            override fun onBufferReceived(buffer: ByteArray?) {

            }

            override fun onEndOfSpeech() {
            }

            // Errors are ignored, so the dialog stays open with no result.
            override fun onError(error: Int) {
            }

            override fun onResults(results: Bundle?) {
                // Only the first match is used. A missing result list gives an empty string.
                val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                binding.tvResults.text = matches?.get(0) ?: ""
                binding.icMicrophone.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                val toneGen = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
                toneGen.startTone(ToneGenerator.TONE_CDMA_PIP, 50)
                Handler(Looper.getMainLooper()).postDelayed({ toneGen.release() }, 50)
                listener?.onSpeechResult(matches?.get(0) ?: "")
                // The 500 ms delay leaves the final text and tone in place briefly before the
                // dialog closes.
                Handler(Looper.getMainLooper()).postDelayed({
                    dismiss()},500)
            }

            override fun onPartialResults(partialResults: Bundle?) {
                val matches = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                binding.tvResults.text = matches?.get(0) ?: ""
            }

            override fun onEvent(eventType: Int, params: Bundle?) {
            }
        })

        speechRecognizer?.startListening(intent)
    }

    /**
     * The timer and recognizer are stopped before the view is torn down, so no further ticks or
     * results run after that.
     */
    override fun onDestroyView() {
        timer?.cancel()
        speechRecognizer?.destroy()
        super.onDestroyView()
    }

    fun setListener(listener: SpeechRecognitionListener) {
        this.listener = listener
    }
}
