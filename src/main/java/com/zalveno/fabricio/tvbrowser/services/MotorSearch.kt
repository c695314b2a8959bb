/*
 * Turns address-bar input into a URL to load, and picks the search and suggestion URL templates
 * for the engine chosen in settings. One lazily created instance is shared. config reads the
 * stored engine name through AppLogic.getBrowser and must run before the other methods reflect
 * that choice; until then they use Google. getAsUrl sends text that is not a URL to the
 * getBaseSearch template, and completes anything else with URLUtil.guessUrl.
 */
package com.zalveno.fabricio.tvbrowser.services

import android.content.Context
import android.util.Patterns
import android.webkit.URLUtil
import com.zalveno.fabricio.tvbrowser.AppLogic

class MotorSearch private constructor(){

    /**
     * Engine key compared against AppLogic constants; unmatched values fall back to the Google
     * templates.
     */
    private var type : String = AppLogic.google

    val sugestionGoogle = "https://www.google.com/complete/search?client=firefox&q=%s"
    val sugestionYahoo = "https://ff.search.yahoo.com/gossip?output=fxjson&command=%s"
    val sugestionDuckduckgo = "https://duckduckgo.com/ac/?q=%s&type=list"
    val sugestionBing = "http://api.bing.com/osjson.aspx?query=%s"
    val sugestionWikipedia = "https://es.wikipedia.org/w/api.php?action=opensearch&search=%s&limit10&format=json"

    val searchCompleteGoogle = "https://www.google.com/search?q=%s"
    val searchCompleteDuckduckgo = "https://duckduckgo.com/?q=%s&t=hm&va=q&ia=web"
    val searchCompleteBing = "https://www.bing.com/search?q=%s"
    val searchCompleteYahoo = "https://es.search.yahoo.com/search?p=%s"
    val searchCompleteWikipedia = "https://es.wikipedia.org/wiki/%s"

    fun config(context: Context) :MotorSearch {
        type = AppLogic.getBrowser(context)
        return  this
    }

    fun getAsUrl(query: String): String {
        // Trimming with it <= ' ' strips spaces and control characters from both ends.
        var url = query.trim { it <= ' ' }
        if (url.isEmpty()) url = "about:blank"
        // Plain text goes to the search engine, anything else is completed as a URL
        if (!url.startsWith("about:") && !url.startsWith("javascript:")
            && !url.startsWith("file:") && !url.startsWith("data:")) {
            // For example "cats and dogs" has a space, so it becomes the engine's search URL with
            // %s replaced by the encoded query; "example.com" matches WEB_URL and is guessed
            // instead.
            if (url.indexOf(' ') != -1 || !Patterns.WEB_URL.matcher(url).matches()) {
                return URLUtil.composeSearchUrl(url, getBaseSearch(), "%s")
            }
        }
        val hashIndex = url.indexOf('#')
        val guess = URLUtil.guessUrl(url)
        // Keep the fragment when the guessed URL no longer has one
        if (hashIndex != -1 && guess.indexOf('#') == -1) {
            return guess + url.substring(hashIndex)
        }
        return guess
    }

    fun getBaseSearch() : String{
        return when(type){
            AppLogic.google -> searchCompleteGoogle
            AppLogic.duckDuckGo -> searchCompleteDuckduckgo
            AppLogic.bing -> searchCompleteBing
            AppLogic.yahoo -> searchCompleteYahoo
            AppLogic.wikipedia -> searchCompleteWikipedia
            else -> searchCompleteGoogle
        }
    }

    fun getSuggest() : String{
        return when(type){
            AppLogic.google -> sugestionGoogle
            AppLogic.duckDuckGo -> sugestionDuckduckgo
            AppLogic.bing -> sugestionBing
            AppLogic.yahoo -> sugestionYahoo
            AppLogic.wikipedia -> sugestionWikipedia
            else -> searchCompleteGoogle
        }
    }

    companion object {
        private val lazyInstance = lazy { MotorSearch()}

        /**
         * Every access returns the same instance, created on first use; lazy's default mode
         * synchronizes that creation.
         */
        val instance: MotorSearch get() = lazyInstance.value
    }
}
