/*
 * Declares an empty class with no fields, members or behavior.
 */
package com.zalveno.fabricio.tvbrowser.data.models

class `Favorite$$ExternalSyntheticBackport0`
