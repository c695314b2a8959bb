package com.zalveno.fabricio.core.analytics

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalveno.fabricio.core.R
import com.zalveno.fabricio.core.dialogs.AstDialog
import com.zalveno.fabricio.core.tools.asyncTask
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection

/**
 * Reports of the maker's apps: exceptions go to Crashlytics, events and version checks to the
 * maker's analytics server. Network failures are printed and dropped; they never reach the caller.
 *
 * Server, base URL `https://apiservice.example/analitycs/`, JSON in UTF-8:
 * - `POST event` with the body `{"package":"<app package>","event":"LOAD|NO_LOAD|TOUCH","name":"<name>"}`.
 *   An HTTP 200 means stored (the response body is ignored). An event is sent once; a failed
 *   send is not repeated.
 * - `GET version?package=<app package>` answers HTTP 200 with
 *   `{"version":"6.0.3","lastUpdate":"2024-05-01"}`: the latest published version name of that
 *   package and the date it was published. Any other answer means no version is known, and the
 *   listener is not called.
 */
class VAnalytics private constructor(context: Context) {

    enum class TypeEVENT { LOAD, NO_LOAD, TOUCH }

    private val mPackage: String = context.packageName
    private val events = ArrayList<AnalyticsEvent>()

    fun sendException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Queues the event, then sends every queued event that is not already being sent and drops
     * each one once its send has ended, whether it was stored or not.
     */
    fun putEvent(type: TypeEVENT, name: String) {
        synchronized(events) {
            events.add(AnalyticsEvent(mPackage, type.name, name, false))
        }
        asyncTask {
            val pending = synchronized(events) {
                events.filter { !it.isSending }.onEach { it.isSending = true }
            }
            for (event in pending) {
                val body = JSONObject()
                    .put("package", event.mPackage)
                    .put("event", event.event)
                    .put("name", event.name)
                performPostCall(BASE_URL + "event", body.toString())
                synchronized(events) { events.remove(event) }
            }
        }
    }

    /**
     * Asks the server for the latest version of packageName. The listener gets (version,
     * lastUpdate) on the main thread, and only when the server answered one.
     */
    fun getVersion(packageName: String, listener: (String, String) -> Unit) {
        asyncTask(
            procedure = {
                var result: Pair<String, String>? = null
                try {
                    val url = BASE_URL + "version?package=" + Uri.encode(packageName)
                    with(java.net.URL(url).openConnection() as HttpURLConnection) {
                        readTimeout = 15000
                        connectTimeout = 15000
                        requestMethod = "GET"
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            val json = JSONObject(inputStream.bufferedReader().use { it.readText() })
                            result = Pair(json.getString("version"), json.optString("lastUpdate"))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result
            },
            end = { it?.let { (version, lastUpdate) -> listener(version, lastUpdate) } }
        )
    }

    /**
     * When the server reports a version of this app newer than versionName, asks the user to
     * update; Update opens the app's store page.
     */
    fun autoNeedUpdate(context: Context, versionName: String) {
        getVersion(context.packageName) { version, _ ->
            if (!isNewer(version, versionName) || (context as? Activity)?.isFinishing == true)
                return@getVersion
            AstDialog(context).apply {
                setMessage(context.getString(R.string.ast_msg_new_version, version))
                setPositiveButton(context.getString(R.string.ast_btn_update)) { dialog, _ ->
                    dialog.dismiss()
                    openStore(context)
                }
                setNegativeButton(context.getString(R.string.ast_btn_later)) { dialog, _ ->
                    dialog.dismiss()
                }
            }.show()
        }
    }

    private fun openStore(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }

    // Compares dot-separated numbers one by one ("6.0.10" is newer than "6.0.9"); missing or
    // non-numeric parts count as 0.
    private fun isNewer(latest: String, current: String): Boolean {
        val a = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    private fun performPostCall(requestURL: String, json: String) {
        try {
            val conn = java.net.URL(requestURL).openConnection() as HttpURLConnection
            conn.readTimeout = 15000
            conn.connectTimeout = 15000
            conn.requestMethod = "POST"
            conn.doInput = true
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")

            BufferedWriter(OutputStreamWriter(conn.outputStream, "UTF-8")).use { it.write(json) }

            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val BASE_URL = "https://apiservice.example/analitycs/"
        private var instance: VAnalytics? = null

        /**
         * The context is used only on the first call, to read the package name.
         */
        @Synchronized
        fun getInstance(context: Context): VAnalytics {
            if (instance == null) {
                instance = VAnalytics(context)
            }
            return instance!!
        }
    }
}
