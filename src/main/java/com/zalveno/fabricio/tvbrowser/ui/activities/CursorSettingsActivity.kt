/*
 * Lets the user pick a cursor style from a list and tune its size and speed with two seek bars,
 * then saves all three and pushes them to the key-event handler when Apply is pressed. A list tap
 * only changes the in-memory cursor field, and moving a seek bar only refreshes its label. Leaving
 * through Back skips saveOption, so nothing chosen here is stored.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.os.Bundle
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.databinding.ActivityCursorSettingsBinding
import com.zalveno.fabricio.tvbrowser.service.HandleKeyEventResult
import com.zalveno.fabricio.tvbrowser.ui.adapters.CursorTypeAdapter
import android.widget.SeekBar

class CursorSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityCursorSettingsBinding
    /**
     * Selected cursor id, loaded from settings in onCreate and replaced by list taps; written back
     * only in saveOption.
     */
    private var cursor = 0
    private val adapter = CursorTypeAdapter { onItemSelected(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCursorSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        cursor = bussines.getCursor()
        adapter.cursorSelected = cursor
        adapter.source.addAll(AppLogic.CURSORS)
        binding.recycleView.adapter = adapter

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Seeker
        binding.seekBarSize.max = getAsPixel(30).toInt() * 4

        // Progress is set after max so a stored size above the default max of 100 is not clamped.
        binding.seekBarSize.progress = bussines.component.settings.mouseSizePx
        binding.seekBarSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvSize.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.seekVelocity.progress = bussines.component.settings.mouseVelocity
        binding.seekVelocity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvVelocity.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.btnApply.setOnClickListener {
            saveOption()
        }

        // Labels are filled here because the listeners were attached after progress was set and so
        // never fired for the starting values.
        binding.tvVelocity.text = binding.seekVelocity.progress.toString()
        binding.tvSize.text = binding.seekBarSize.progress.toString()
    }

    private fun getAsPixel(dp: Int): Float {
        return dp * resources.displayMetrics.density
    }

    private fun saveOption() {
        bussines.component.settings.saveMouseSizePx(binding.seekBarSize.progress)
        bussines.component.settings.saveCursorVelocity(binding.seekVelocity.progress)
        bussines.saveCursor(cursor)
        // Sends the same values to the shared HandleKeyEventResult instance so the cursor it draws
        // uses them.
        HandleKeyEventResult.instance.setCursorDraw(cursor, binding.seekVelocity.progress, binding.seekBarSize.progress)
        finish()
    }

    private fun onItemSelected(id: Int) {
        cursor = id
    }
}
