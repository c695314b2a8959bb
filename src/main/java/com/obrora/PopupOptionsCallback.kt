/*
 * Receives popup menu choices as the chosen view id and switch state.
 */
package com.obrora

interface PopupOptionsCallback {
    fun onMenuItemSelected(viewId:Int, isChecked:Boolean)
}
