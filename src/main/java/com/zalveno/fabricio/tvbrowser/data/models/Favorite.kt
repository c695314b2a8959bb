/*
 * Immutable saved favorite; its icon address is derived from the URL.
 */
package com.zalveno.fabricio.tvbrowser.data.models

import com.zalveno.fabricio.tvbrowser.AppLogic

data class Favorite(
        val id: Long,
        val title: String,
        val url: String
) {
    val favoriteIcon: String
        /**
         * Recomputed on every read, and not part of equals or copy.
         */
        inline get() = AppLogic.getUrlFavIcon(url)
}
