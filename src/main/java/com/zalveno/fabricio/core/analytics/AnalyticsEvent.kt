/*
 * Carries one analytics event; only isSending can change after construction.
 */
package com.zalveno.fabricio.core.analytics

data class AnalyticsEvent(
    val mPackage: String,
    val event: String,
    val name: String,
    var isSending: Boolean
)
