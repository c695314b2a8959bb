/*
 * Callback for selection and deletion of a list item of type T.
 */
package com.zalveno.fabricio.tvbrowser.commons

interface ItemSelectedListener<T> {
    fun onItemSelected(obj:T)
    fun onItemDeleted(obj:T)
}
