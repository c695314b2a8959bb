/*
 * Mutable user profile with browser preferences; only id is required and everything else has a
 * default.
 */
package com.zalveno.fabricio.tvbrowser.data.models

/**
 * photo and password are nullable, but password defaults to an empty string rather than null.
 */
data class User(
        val id: Long,
        var photo: String? = null,
        var name: String = "",
        var password: String? = "",
        var mouse: Int = 0,
        var mouseSize: Int = 30,
        var mouseVelocity: Int = 5,
        var initialUrl: String = "https://google.es",
        var typeBrowser: String = "Google",
        var automaticAdb: Boolean = true,
        var isChildren: Boolean = false
)
