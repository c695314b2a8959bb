/*
 * Maps an engine name to the URLs and icon used for search, and turns typed text into something a
 * web view can load. The engine name is held in browserType and read by every lookup, with unknown
 * names falling back to DuckDuckGo. getAsUrl sends address-like text straight through and wraps
 * anything else in the engine's search template. getCompletions fetches the engine's suggestion
 * feed over HTTP and keeps at most six non-empty entries. The shared companion BASE_URL is
 * rewritten on construction and on each setBrowser call, so the last instance to do either decides
 * its value.
 */
package com.zalveno.fabricio.tvbrowser.service

import android.util.Patterns
import android.webkit.URLUtil
import com.zalveno.fabricio.tvbrowser.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONException

class MotorSearch(browserType: String) {

    private var browserType: String = browserType


    /**
     * Each template holds a single %s that composeSearchUrl replaces with the URL-encoded query.
     */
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

    /**
     * BASE_URL lives in the companion, so it is shared by every instance rather than kept per
     * object.
     */
    init {
        BASE_URL = getBaseBrowser()
    }

    fun getAsUrl(query: String): String {
        var text = query
        var start = 0
        var end = text.length - 1

        var startFound = false

        // Trim leading and trailing whitespace and control characters.
        while (start <= end) {
            // Characters at or below ' ' (space and control characters) are skipped from the front
            // first, then from the back once a visible character is found.
            val index = if (startFound) end else start
            val match = text[index] <= ' '

            if (startFound) {
                if (!match) {
                    break
                }

                end--
            } else if (match) {
                start++
            } else {
                startFound = true
            }
        }

        // For all-blank input, start passes end and this yields an empty string.
        text = text.subSequence(start, end + 1).toString()

        // An empty result becomes about:blank, which then takes the address branch below.
        if (text.isEmpty()) {
            text = "about:blank"
        }

        // && binds tighter than ||, so the no-space and WEB_URL checks apply only when none of the
        // scheme prefixes match; "cats and dogs" has spaces and goes to search.
        if (text.startsWith("about:") ||
                text.startsWith("javascript:") ||
                text.startsWith("file:") ||
                text.startsWith("data:") ||
                text.indexOf(' ') == -1 &&
                Patterns.WEB_URL.matcher(text).matches()) {
            val firstHashIndex = text.indexOf('#')
            val guessUrl = URLUtil.guessUrl(text)

            // If guessUrl dropped a fragment, it is re-appended from the trimmed text, so
            // "example.com#top" keeps "#top".
            return if (firstHashIndex == -1 || guessUrl.indexOf('#') != -1) {
                guessUrl
            } else {
                guessUrl + text.substring(firstHashIndex)
            }

        } else {
            return URLUtil.composeSearchUrl(text, getBaseSearch(), "%s")
        }
    }

    fun getSuggest(): String {
        return when (browserType) {
            "Google" -> sugestionGoogle
            "Yahoo" -> sugestionYahoo
            "DuckDuckGo" -> sugestionDuckduckgo
            "Bing" -> sugestionBing
            "Wikipedia" -> sugestionWikipedia
            else -> sugestionDuckduckgo
        }
    }

    fun getBaseSearch(): String {
        return when (browserType) {
            "Google" -> searchCompleteGoogle
            "Yahoo" -> searchCompleteYahoo
            "DuckDuckGo" -> searchCompleteDuckduckgo
            "Bing" -> searchCompleteBing
            "Wikipedia" -> searchCompleteWikipedia
            else -> searchCompleteDuckduckgo
        }
    }


    /**
     * Performs a blocking network read; any IOException, empty body, malformed JSON or missing
     * array yields an empty list instead of throwing.
     */
    fun getCompletions(text: String): List<String> {
        val buffer = StringBuffer()
        var connection: HttpURLConnection? = null

        try {
            connection = URL(URLUtil.composeSearchUrl(text, getSuggest(), "%s"))
                    .openConnection() as HttpURLConnection
            val reader = InputStreamReader(connection.inputStream, Charset.forName("UTF-8"))
            val buffReader = BufferedReader(reader)
            var line: String? = ""

            line = buffReader.readLine()
            while (line != null) {
                buffer.append(line)
                line = buffReader.readLine()
            }
            if (buffer.isEmpty()) {
                return emptyList()
            }
        } catch (exception: IOException) {
            return ArrayList()
        } finally {
            // Runs on every path, including the early returns above.
            connection?.disconnect()
        }

        val jsArray: JSONArray
        try {
            jsArray = JSONArray(buffer.toString())
        } catch (e: JSONException) {
            return ArrayList()
        }

        // Suggestion feeds in the OpenSearch layout are [query, [suggestions]], so index 1 holds
        // the strings.
        val results = jsArray.optJSONArray(1)
                ?: return ArrayList()

        // Empty entries are skipped without counting, so with 10 results of which 2 are empty
        // among the first 8, all 8 are read to collect 6.
        val response = ArrayList<String>(Math.min(results.length(), 6))
        var i = 0
        val resultCount = results.length()
        while (i < resultCount && response.size < 6) {
            val result = results.optString(i)
            if (result != null && !result.isEmpty()) {
                response.add(result)
            }
            i++
        }
        return response

    }

    fun getBrowser(): String {
        return browserType
    }

    /**
     * Updating the engine also moves the shared BASE_URL to that engine's home page.
     */
    fun setBrowser(browser: String) {
        browserType = browser
        BASE_URL = getBaseBrowser()
    }

    fun getIconBrowser(): Int {
        return when (browserType) {
            "Google" -> R.drawable.ic_search_google

            "Yahoo" -> R.drawable.ic_search_yahoo

            "DuckDuckGo" -> R.drawable.ic_search_duckduckgo

            "Bing" -> R.drawable.ic_search_bing

            "Wikipedia" -> R.drawable.ic_search_wikipedia

            else -> R.drawable.ic_search_duckduckgo
        }

    }

    fun getBaseBrowser(): String {
        return when (browserType) {
            "Google" -> "https://www.google.es"
            "Yahoo" -> "https://es.search.yahoo.com/"
            "DuckDuckGo" -> "https://duckduckgo.com/"
            "Bing" -> "https://www.bing.com/"
            "Wikipedia" -> "https://es.wikipedia.org/"
            else -> "https://duckduckgo.com/"
        }

    }

    companion object {

        /**
         * Holds this value only until the first MotorSearch is constructed.
         */
        var BASE_URL: String = "https://duckduckgo.com"
    }

}
