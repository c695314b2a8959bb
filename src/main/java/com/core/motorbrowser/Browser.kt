package com.core.motorbrowser

object Browser {

    /**
     * User agent of a desktop browser, so that sites serve their full pages.
     */
    fun getDesktopUA(): String =
        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
}
