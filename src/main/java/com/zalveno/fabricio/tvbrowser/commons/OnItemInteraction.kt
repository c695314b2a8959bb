/*
 * Callbacks for selecting or deleting an item of type T.
 */
package com.zalveno.fabricio.tvbrowser.commons

interface OnItemInteraction<T> {
    fun onItemSelected(obj: T)
    fun onDelelete(obj: T)
}
