/*
 * Receives a query string entered for search.
 */
package com.obrora

interface SearchCallback {
    fun onInputQuery(query:String)
}
