package com.zalveno.fabricio.core

import android.view.View

object Utils {

    object ViewAnimation {

        private const val DURATION = 300L

        /**
         * Shows the view from transparent to opaque. A fade-out still running is cancelled, so its
         * end action does not hide the view afterwards.
         */
        fun fadeIn(view: View) {
            view.animate().cancel()
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(DURATION).start()
        }

        /**
         * Fades the view to transparent, then sets it GONE.
         */
        fun fadeOut(view: View) {
            view.animate().cancel()
            view.animate().alpha(0f).setDuration(DURATION).withEndAction {
                view.visibility = View.GONE
            }.start()
        }
    }
}
