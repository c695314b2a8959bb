/*
 * Calls App.getUrlFromIntent on the application Robolectric creates, with one kind of incoming
 * intent per test, and compares the string it returns.
 */
package com.zalveno.fabricio.tvbrowser.commons

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules of App.getUrlFromIntent: what a link sent by another app becomes.
 */
@RunWith(RobolectricTestRunner::class)
class AppLinksTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun viewGivesItsUrl() {
        assertEquals("https://example.com/a?b=1", app.getUrlFromIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a?b=1"))))
    }

    @Test
    fun sendGivesItsTextFromHttpOn() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        // The same intent is reused: the second putExtra replaces EXTRA_TEXT. Text containing a
        // link yields the part from "http" onward, and text without one comes back whole.
        assertEquals("https://example.com/news", app.getUrlFromIntent(send.putExtra(Intent.EXTRA_TEXT, "Look at this: https://example.com/news")))
        assertEquals("just words", app.getUrlFromIntent(send.putExtra(Intent.EXTRA_TEXT, "just words")))
    }

    @Test
    fun webSearchGivesTheSearchOfItsQuery() {
        // The query's words are joined with + in the search URL, so "tv news" becomes q=tv+news.
        assertEquals("https://www.google.com/search?q=tv+news", app.getUrlFromIntent(Intent("android.intent.action.WEB_SEARCH").putExtra(SearchManager.QUERY, "tv news")))
    }

    @Test
    fun otherIntentsGiveNothing() {
        // Actions that are not handled, and a SEND whose type is not text/plain even when its text
        // holds a link, both give the empty string.
        assertEquals("", app.getUrlFromIntent(Intent(Intent.ACTION_MAIN)))
        assertEquals("", app.getUrlFromIntent(Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, "https://example.com")))
    }
}
