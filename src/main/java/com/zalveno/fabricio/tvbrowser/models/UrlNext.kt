/*
 * Holds a URL pattern containing a "*#" placeholder plus a page counter, builds successive page
 * URLs from it, and checks whether another URL shares the pattern's host.
 */
package com.zalveno.fabricio.tvbrowser.models

import android.net.Uri

data class UrlNext(
    var urlFormart: String,
    var lastIndex: Int
){

    /**
     * Formaetear
     */
    fun getNextPage(): String {
        // The counter is incremented before substitution, so lastIndex 1 yields page 2, and every
        // call advances it.
        lastIndex ++
        return urlFormart.replace("*#", lastIndex.toString())
    }

    fun hostAreEquals(host: String?): UrlNext? {
        try {
            val otherHost = Uri.parse(host).host
            val currentHost = Uri.parse(urlFormart).host
            if (otherHost==currentHost){
                return this
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }
}
