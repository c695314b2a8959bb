/*
 * Extension helpers for inflating layouts, resolving colors and choosing between two values by a
 * Boolean.
 */
package com.zalveno.fabricio.libraryast.tools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat

fun ViewGroup.inflate(idLayout: Int): View {
    // Passing false uses the parent for layout params without attaching the view, as RecyclerView
    // adapters require.
    return LayoutInflater.from(this.context!!).inflate(idLayout, this,false)
}

fun Context.getColorById(idColor: Int): Int {
    return ContextCompat.getColor(this, idColor)
}

fun <T> Boolean.ternary(isTrue: T, isFalse: T): T {
    return when (this) {
        true -> isTrue
        else -> isFalse
    }
}
