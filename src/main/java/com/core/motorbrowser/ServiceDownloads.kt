/*
 * Downloads blob URLs from inside a WebView and saves them to the public Downloads folder.
 * createScript records the file name and returns a javascript: URL that fetches the blob, turns it
 * into a data URL and passes it to the bridge's getBase64FromBlobData, or calls errorDownload on
 * failure. ScriptDownloads is that bridge: it decodes the data URL into a file and reports the
 * outcome through LiveDataBrowser.DOWNLOAD_FILE.
 */
package com.core.motorbrowser

import android.content.Context
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import com.core.motorbrowser.LiveDataBrowser.asEvent
import com.core.motorbrowser.models.FileDownload
import com.core.motorbrowser.utils.Event
import java.io.File
import java.io.FileOutputStream

object ServiceDownloads {

    // Names of the blob downloads that the user confirmed; the page's bridge saves only these.
    private val requested: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    /**
     * The url and filename are placed into the script between single quotes exactly as given.
     */
    fun createScript(url: String, filename: String): String {
        requested.add(filename)

        return """javascript: var xhr = new XMLHttpRequest();xhr.open('GET', '$url', true);xhr.setRequestHeader('content-type','application/*');xhr.responseType = 'blob';xhr.onload = function(e) {     console.log("status" + this);    if (this.status == 200) {        var blobPdf = this.response;        var reader = new FileReader();        reader.readAsDataURL(blobPdf);        reader.onloadend = function() {            base64data = reader.result;            var header = xhr.getResponseHeader('Content-Disposition');            console.log(header);            Android.getBase64FromBlobData(base64data, '$filename');        }    }  else { Android.errorDownload("Error $url"); }  };xhr.onerror = function(e) { console.log(e); Android.errorDownload(e.toString()) };xhr.send();""".trimIndent()
    }

    /**
     * With fromPage set, only names registered by createScript are saved.
     */
    class ScriptDownloads(val context: Context, private val fromPage: Boolean = false) {

        /**
         * Bridge methods run off the main thread, which is why results are sent through postValue.
         */
        @JavascriptInterface
        fun errorDownload(data: String?) {
               LiveDataBrowser.DOWNLOAD_FILE.postValue(Event(FileDownload("An error occurred during the transaction", true)))
        }

        @JavascriptInterface
        fun getBase64FromBlobData(base64Data: String?, fileName:String) {
            base64Data ?: return
            // remove both checks and consumes the name, so one registration allows only a single
            // save.
            if (fromPage && !requested.remove(fileName)) return
            // Any thrown error, including a rejected file name, is turned into an error message
            // and a failed-download event.
            try {
                Log.i("Download","*** saving data...")
                saveBase64ToFile(base64Data, fileName)
            } catch (e: Exception) {
                LiveDataBrowser.SHOW_ERROR.postValue(context.getString(R.string.error_save_file).asEvent())
                LiveDataBrowser.DOWNLOAD_FILE.postValue(Event(FileDownload(e.message.orEmpty(),true)))
                e.printStackTrace()
            }
        }


        // Decodes the payload after "base64," of a data URL into the public Downloads folder
        private fun saveBase64ToFile(fileBase64: String, fileName: String) {
            val dir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val file = File(dir, fileName)
            // Rejects names that resolve outside Downloads, such as ../x; the separator suffix
            // also blocks a sibling folder whose name merely starts with the same path.
            if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                throw IllegalArgumentException("Invalid file name: $fileName")
            }
            if (!file.exists()) {
                file.createNewFile()
            }

            // For data:application/pdf;base64,<payload> the marker is found at 21, so decoding
            // starts at 28, seven characters later. An index of 0 or -1 means there is no prefix
            // before the marker, or no marker at all, and is reported as an error.
            val index = fileBase64.indexOf("base64,", 0)
            if (index > 0) {
                val replacedString = fileBase64.subSequence(index + 7, fileBase64.length)
                if (replacedString.isNotEmpty()) {
                    val fileBytes: ByteArray = Base64.decode(replacedString.toString(), Base64.DEFAULT)
                    FileOutputStream(file).use { os ->
                        os.write(fileBytes)
                        os.flush()
                    }
                    Log.i("Download","*** saving data... os.flush()")

                    // On success only the file name is posted, without its folder.
                    if (file.exists()) {
                        LiveDataBrowser.DOWNLOAD_FILE.postValue(Event(FileDownload(file.name,true)))
                    }

                } else {
                    LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(Exception("Can`t download because is empty to: $fileBase64")))
                    LiveDataBrowser.DOWNLOAD_FILE.postValue(Event(FileDownload(context.getString(R.string.error_save_file),true)))
                }
            } else {
                LiveDataBrowser.LOGGER_EXCEPTION.postValue(Event(Exception("Can`t download base64, not fount to: $fileBase64")))
                LiveDataBrowser.DOWNLOAD_FILE.postValue(Event(FileDownload(context.getString(R.string.error_save_file),true)))
            }
        }
    }


}
