/*
 * Mutable per-host settings tied to a user; as a plain class, it compares by reference.
 */
package com.zalveno.fabricio.tvbrowser.data.models

class SiteOptions(
        var _id: Long,
        var host: String,
        var darkMode: Boolean,
        var adbBlock: Boolean,
        var blockRedirect: Boolean,
        var idUser: Int
)
