package com.zalveno.fabricio.tvbrowser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.core.motorbrowser.LiveDataBrowser
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.commons.App
import com.zalveno.fabricio.tvbrowser.providers.ServiceAdmob
import com.zalveno.fabricio.tvbrowser.service.HandleKeyEventResult
import java.util.concurrent.atomic.AtomicReference

/**
 * The app as each test's fresh process sees it: Robolectric gives every test a new Application but
 * keeps the classes' static state, so the process-wide instances are dropped, and the process-wide
 * LiveData forget the screens and events of earlier tests, before App starts.
 * Named in src/test/resources/robolectric.properties.
 */
class TestApp : App() {

    override fun onCreate() {
        for (type in listOf(ApplicationComponent::class.java, VAnalytics::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        (ServiceAdmob::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as AtomicReference<*>).set(null)
        with(LiveDataBrowser) { listOf(DOWNLOAD_FILE, SHOW_ERROR, LOAD_SCRIPT, LOGGER_EXCEPTION, openChooserFile) }
            .plus(HandleKeyEventResult.instance.mouseOptions).forEach { forget(it) }
        super.onCreate()
    }

    @Suppress("UNCHECKED_CAST")
    private fun forget(data: MutableLiveData<*>) {
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data) as Iterable<Map.Entry<Observer<Any?>, *>>
        observers.map { it.key }.forEach { (data as LiveData<Any?>).removeObserver(it) }
        (data as MutableLiveData<Any?>).value = null
    }
}
