package com.zalveno.fabricio.tvbrowser

import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.providers.ServiceAdmob
import java.util.concurrent.atomic.AtomicReference

/**
 * The app as each test's fresh process sees it: Robolectric gives every test a new Application but
 * keeps the classes' static state, so the process-wide instances are dropped before App starts.
 * Named in src/test/resources/robolectric.properties.
 */
class TestApp : App() {

    override fun onCreate() {
        for (type in listOf(ApplicationComponent::class.java, VAnalytics::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        (ServiceAdmob::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as AtomicReference<*>).set(null)
        super.onCreate()
    }
}
