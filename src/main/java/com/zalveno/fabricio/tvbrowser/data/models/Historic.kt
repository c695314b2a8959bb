/*
 * Immutable browsing-history entry with a timestamp; its icon comes from the URL.
 */
package com.zalveno.fabricio.tvbrowser.data.models

import com.zalveno.fabricio.tvbrowser.AppLogic

data class Historic(
        val id: Long,
        val title: String,
        val url: String,
        val dateTime: Long
) {
    val favoriteIcon: String
        /**
         * Computed from url on each access; excluded from equals and copy.
         */
        inline get() = AppLogic.getUrlFavIcon(url)
}
