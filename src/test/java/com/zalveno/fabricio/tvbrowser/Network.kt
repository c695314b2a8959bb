package com.zalveno.fabricio.tvbrowser

import org.json.JSONObject
import java.io.File
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/**
 * The host's network: while a stand-in server (stubs/server/ApiServer.java) runs, every http/https
 * request of the app goes to it on 127.0.0.1 as http://127.0.0.1:<port>/<host><path>?<query>, so
 * the server sees the original host and path. With no server running, requests go out as usual.
 */
object Network {

    // Kept in system properties: Robolectric may load this object once per sandbox, the JVM's URL
    // handler factory can be set only once.
    private const val PORT = "network.server.port"
    private const val INSTALLED = "network.routing.installed"

    class Server(private val process: Process?, private val record: File?) {
        /** What the server recorded, one JSON object a request, oldest first. */
        fun received(): List<JSONObject> =
            record?.takeIf { it.exists() }?.readLines()?.filter { it.isNotBlank() }?.map { JSONObject(it) } ?: emptyList()

        fun stop() {
            System.clearProperty(PORT)
            process?.destroy()
            process?.waitFor()
        }
    }

    /**
     * Starts the server from the repository checkout on a free port, answering [latestVersion] as the
     * app's latest version and recording into [record], and routes the app's requests to it.
     */
    fun start(latestVersion: String, record: File): Server {
        record.parentFile?.mkdirs()
        record.delete()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/server/ApiServer.java", "0", latestVersion, record.path)
            .redirectError(File(record.path + ".log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // The server prints its address once it answers; no line means it ended.
        val line = process.inputStream.bufferedReader().readLine()
            ?: error("ApiServer did not start: " + File(record.path + ".log").readText())
        route(line.substringAfterLast(':').toInt())
        return Server(process, record)
    }

    /** Routes the app's requests to a server already running on 127.0.0.1:[port]. */
    fun route(port: Int): Server {
        if (System.getProperty(INSTALLED) == null) {
            // URLs made before the factory is set keep the JDK's own handlers.
            val plain = mapOf("http" to URL("http://127.0.0.1/"), "https" to URL("https://127.0.0.1/"))
            URL.setURLStreamHandlerFactory { protocol -> plain[protocol]?.let { Routed(plain.getValue("http"), it) } }
            System.setProperty(INSTALLED, "yes")
        }
        System.setProperty(PORT, port.toString())
        return Server(null, null)
    }

    private class Routed(private val http: URL, private val plain: URL) : URLStreamHandler() {

        override fun openConnection(u: URL): URLConnection = openConnection(u, null)

        override fun openConnection(u: URL, proxy: Proxy?): URLConnection {
            val port = System.getProperty(PORT)
            if (port == null) {
                // A URL made in the context of one with the same protocol takes that one's handler.
                val direct = URL(plain, u.toString())
                return if (proxy == null) direct.openConnection() else direct.openConnection(proxy)
            }
            return URL(http, "http://127.0.0.1:$port/${u.host}${u.file}").openConnection(Proxy.NO_PROXY)
        }
    }
}
