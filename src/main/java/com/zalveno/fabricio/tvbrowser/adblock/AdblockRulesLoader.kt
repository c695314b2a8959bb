/*
 * Downloads a fixed set of ad-block rule lists in the background and saves each one as a text file
 * in the app's external "adblock" directory. loadInBackground goes through the URL array in order
 * and gives each URL, with its output file, to downloadUrl. That method opens an HTTP connection
 * and streams the body through copyInputStreamToFile. The loader's result is the number of lists
 * saved, which a caller can compare with the array size to see how many failed.
 */
package com.zalveno.fabricio.tvbrowser.adblock

import android.content.Context
import android.util.Log

import androidx.loader.content.AsyncTaskLoader

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class AdblockRulesLoader (context:Context): AsyncTaskLoader<Int?>(context) {
    val TAG = AdblockRulesLoader::class.simpleName

    val adblockRulesList: Array<String> = arrayOf(
        "https://easylist.to/easylist/easylist.txt",
        "https://easylist.to/easylist/easyprivacy.txt",
        "https://pgl.yoyo.org/adservers/serverlist.php?hostformat=hosts&showintro=1&mimetype=plaintext",
        "https://easylist.to/easylist/fanboy-social.txt",
        "https://easylist-downloads.adblockplus.org/advblock.txt"
    )

    val MAX_FILE_SIZE = 1024 * 1024 * 10

    private val outputDir: File? = context.getExternalFilesDir("adblock")

    override fun loadInBackground(): Int? {
        var loaded = 0

        for ((index, url) in adblockRulesList.withIndex()) {
            // The file name depends only on the array position, so index 2 always writes
            // internal2.txt; reordering the array makes an existing file hold a different list.
            val file = File(outputDir, "internal" + index + ".txt")
            if (downloadUrl(url, file)) {
                 loaded++
            }
        }

        return loaded
    }

    private fun downloadUrl(url:String, outputFile:File) : Boolean {
        // Any IOException from opening, reading or writing is logged and turned into false, so one
        // failed list does not stop the loop from trying the rest.
        return try {
            val requestedUrl = URL(url)
            val urlConnection = requestedUrl.openConnection() as HttpURLConnection
            try {
                val stream: InputStream = BufferedInputStream(urlConnection.getInputStream())
                copyInputStreamToFile(stream, outputFile)
                true
            } finally {
                // Disconnect runs in finally, so the connection is released whether the copy
                // finished or threw.
                urlConnection.disconnect()
            }
        } catch (e: IOException) {
            Log.i(TAG, "Failed downloading $url", e)
            false
        }
    }

    @Throws(IOException::class)
    private fun copyInputStreamToFile(inputStream: InputStream, file: File) {
        // append = false. The list is written to a temporary file first, so a download that breaks
        // off leaves the saved list whole.
        val part = File(context.cacheDir, file.name + ".part")
        FileOutputStream(part, false).use { out ->
            val buffer = ByteArray(8 * 1024)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                out.write(buffer, 0, len)
            }
        }
        // Overwrite is true, so a copy saved by an earlier run is replaced by the new download.
        part.copyTo(file, true)
        part.delete()
    }

}
