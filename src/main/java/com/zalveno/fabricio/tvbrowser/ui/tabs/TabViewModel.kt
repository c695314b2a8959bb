/*
 * Carries each URL or query from setUrlOrQuery to urlChange observers, wrapped in an Event;
 * postValue lets callers use any thread.
 */
package com.zalveno.fabricio.tvbrowser.ui.tabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.core.motorbrowser.utils.Event

class TabViewModel : ViewModel() {
    private val _urlChange = MutableLiveData<Event<String>>()

    val urlChange: LiveData<Event<String>> = _urlChange

    fun setUrlOrQuery(url: String) {
        _urlChange.postValue(Event(url))
    }

}
