package com.core.motorbrowser.utils

/**
 * Content for a LiveData that is handed out once (navigation, toasts), while peekContent always
 * answers it.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandledOrReturnNull(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
