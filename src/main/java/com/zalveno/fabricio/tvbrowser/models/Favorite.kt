/*
 * One saved favorite: its row id, page title and URL.
 */
package com.zalveno.fabricio.tvbrowser.models

data class Favorite( val id: Long, val title: String, val url: String)
