/*
 * Judges whether a color is dark and switches the whole app between forced light and forced dark
 * night mode. Going light also turns on light status and navigation bar icons.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatDelegate

@Suppress("DEPRECATION")
object CustomColorBar {

    /**
     * Devuelve null si el color es nulo o contiene "null"
     */
    fun isDarkColor(color: String?): Boolean? {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read.
        if (color == null || color.contains("null")) return null
        return isDarkColor(Color.parseColor(color))
    }

    fun setLigthColor(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    fun setDarkColor(activity: Activity) {
        AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_YES
        )
    }

    private fun isDarkColor(color: Int): Boolean {
        val brightnessSquared = 0.241 * Color.red(color) * Color.red(color) + 0.691 * Color.green(color) * Color.green(color) + 0.068 * Color.blue(
            color
        ) * Color.blue(color)
        // Brightness is sqrt(0.241 r² + 0.691 g² + 0.068 b²). White gives 255, so it is not dark.
        // Pure red gives about 125, which is below 200, so it counts as dark.
        return Math.sqrt(brightnessSquared).toInt() < 200
    }
}
