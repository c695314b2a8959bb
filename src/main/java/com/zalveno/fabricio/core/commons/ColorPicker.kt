package com.zalveno.fabricio.core.commons

/**
 * One picked colour, kept as an ARGB int.
 */
data class ColorPicker(val asColor: Int)
