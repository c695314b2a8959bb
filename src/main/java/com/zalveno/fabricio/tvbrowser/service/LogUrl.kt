/*
 * Forwards URLs to TelemetryService.sendUrl through send. performPostCall posts a JSON body
 * holding the URL under the key url. On HTTP 200 it returns the response body as one string, and
 * on any other status or exception it returns an empty string.
 */
package com.zalveno.fabricio.tvbrowser.service

import com.core.motorbrowser.TelemetryService
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

object LogUrl {

    /**
     * Metodo que hace la peticion por post
     *
     * @param requestURL
     */
    private fun performPostCall(requestURL: String, urlData: String): String {
        val url: URL
        var response = ""
        try {
            url = URL(requestURL)
            val conn = url.openConnection() as HttpURLConnection
            conn.readTimeout = 15000
            conn.connectTimeout = 15000
            conn.requestMethod = "POST"
            conn.doInput = true
            conn.doOutput = true
            val os = conn.outputStream
            val writer = BufferedWriter(
                OutputStreamWriter(os, "UTF-8"))
            // JSONObject.quote escapes quotes and control characters, so any URL text yields a
            // valid JSON string value.
            writer.write("{\"url\":" + JSONObject.quote(urlData) + "}")
            writer.flush()
            writer.close()
            os.close()
            val responseCode = conn.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val br = BufferedReader(InputStreamReader(conn.inputStream))
                var line: String?
                while ((br.readLine()).also { line = it } != null) {
                    response += line
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response
    }

    fun send(url: String) {
        TelemetryService.sendUrl(url)
    }
}
