/*
 * Holds six MutableLiveData streams, one per browser signal, and each wraps its payload in an
 * Event. Observers share these streams through this ViewModel. Payloads are String, Int or
 * Boolean.
 */
package com.core.motorbrowser.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.core.motorbrowser.utils.Event

class BrowserViewModel : ViewModel() {
    val BLOCK_URL = MutableLiveData<Event<String>>()
    val SHOW_MESSAGE = MutableLiveData<Event<String>>()
    val NEW_TAP = MutableLiveData<Event<String>>()
    val TAB_SELECCTED = MutableLiveData<Event<Int>>()
    val NEED_UPDATE = MutableLiveData<Event<Boolean>>()
    val SHOW_MOUSE = MutableLiveData<Event<Boolean>>()
}
