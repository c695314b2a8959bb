/*
 * Mutable open-tab record that may hold its live WebView and list position.
 */
package com.zalveno.fabricio.tvbrowser.data.models

import android.webkit.WebView

data class Tab(
        var id: Long,
        var url: String,
        var title: String,
        var time: Long,
        var browser: WebView? = null,
        var idUser: Int,
        var position: Int = 0
) {
        /**
         * Thumbnail file name from id and time; for example, id 7 and time 1000 give 7_1000.jpg.
         */
        val fileName: String
                inline get() = "${this.id}_${this.time}.jpg"

}
