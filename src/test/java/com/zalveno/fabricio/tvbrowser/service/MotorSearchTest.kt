/*
 * Checks what MotorSearch.getAsUrl makes of typed text: addresses become URLs, words become the
 * selected engine's search URL, and blank input becomes an empty page.
 */
package com.zalveno.fabricio.tvbrowser.service

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules of MotorSearch.getAsUrl: what the search screen returns for what the user typed.
 */
@RunWith(RobolectricTestRunner::class)
class MotorSearchTest {

    /**
     * JUnit builds a new test instance per test, so the setBrowser call in one test never affects
     * another.
     */
    private val motor = MotorSearch("Google")

    @Test
    fun anAddressBecomesAUrlAndKeepsWhatFollowsTheHash() {
        assertEquals("http://example.com/a", motor.getAsUrl("example.com/a"))
        assertEquals("https://example.org/", motor.getAsUrl("https://example.org/"))
        // guessUrl drops the "#top"; getAsUrl puts it back.
        assertEquals("http://example.com/page#top", motor.getAsUrl("  example.com/page#top "))
    }

    @Test
    fun wordsBecomeTheChosenEnginesSearchUrl() {
        // Surrounding spaces are trimmed, and the words are joined with + in the query.
        assertEquals("https://www.google.com/search?q=tv+news", motor.getAsUrl(" tv news"))
        motor.setBrowser("Bing")
        assertEquals("https://www.bing.com/search?q=tv+news", motor.getAsUrl("tv news"))
    }

    @Test
    fun blankInputGivesAnEmptyPage() {
        // Empty input and input made only of whitespace both give about:blank.
        assertEquals("about:blank", motor.getAsUrl(""))
        assertEquals("about:blank", motor.getAsUrl(" \t "))
    }
}
