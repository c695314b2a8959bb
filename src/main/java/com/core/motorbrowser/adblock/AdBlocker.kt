package com.core.motorbrowser.adblock

import android.net.Uri
import java.io.File

/**
 * Blocks requests to the hosts listed in the files of [dir] (the lists that AdblockRulesLoader
 * saves): hosts-file lines ("0.0.0.0 host") and host rules of filter lists ("||host^").
 */
class AdBlocker(dir: File) {

    private val hosts = HashSet<String>()

    init {
        dir.listFiles()?.filter { it.isFile }?.forEach { file ->
            file.forEachLine { line -> hostOf(line.trim())?.let { hosts.add(it) } }
        }
    }

    private fun hostOf(line: String): String? {
        val host = when {
            line.startsWith("||") -> line.substring(2).substringBefore('^').takeIf { line.length > 2 && "^" in line }
            line.startsWith("0.0.0.0 ") || line.startsWith("127.0.0.1 ") -> line.substringAfter(' ').trim().substringBefore(' ')
            else -> null
        }
        return host?.lowercase()?.takeIf { it.isNotEmpty() && it.none { c -> c == '/' || c == '*' || c == '$' } }
    }

    /**
     * True when the request's host, or a domain above it, is listed. The page being opened is never
     * blocked.
     */
    fun shouldBlock(uri: Uri, mainPage: String): Boolean {
        if (uri.toString() == mainPage) return false
        var host = uri.host?.lowercase() ?: return false
        while (true) {
            if (host in hosts) return true
            host = host.substringAfter('.', "").takeIf { '.' in it } ?: return false
        }
    }
}
