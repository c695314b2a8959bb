/*
 * Actions a web dialog asks its caller to perform: reload, navigate to a URL, go forward or back,
 * and favorite.
 */
package com.obrora

interface CallerWebDialog {
    fun onReload()
    fun onGoToUrl(url:String)
    fun onGoForward()
    fun onGoBack()
    fun onFavorite()
}
