/*
 * Holds app-wide LiveData channels that download and bridge code post to and the UI observes, each
 * payload wrapped in Event. It also adds Context extensions for sharing text and copying it to the
 * clipboard.
 */
package com.core.motorbrowser

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.core.motorbrowser.models.FileChooser
import com.core.motorbrowser.models.FileDownload
import com.core.motorbrowser.utils.Event

object LiveDataBrowser {

    val DOWNLOAD_FILE =  MutableLiveData<Event<FileDownload>>()
    val SHOW_ERROR = MutableLiveData<Event<String>>()
    val LOAD_SCRIPT = MutableLiveData<Event<String>>()
    val LOGGER_EXCEPTION = MutableLiveData<Event<Exception>>()
    val openChooserFile = MutableLiveData<Event<FileChooser>>()

    fun String.asEvent() = Event(this)
    /**
     * Both asEvent forms compile to a JVM method taking one String, so this one is renamed to keep
     * the two signatures apart.
     */
    @JvmName("eventOf") fun asEvent(item: String) = Event(item)

    fun Context.shareText(item: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // Lets the share chooser open as its own document task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        shareIntent.putExtra(Intent.EXTRA_TEXT, item)
        shareIntent.type = "text/plain"
        startActivity(
                Intent.createChooser(
                        shareIntent,
                        getString(R.string.msn_url_share)
                )
        )
    }

    fun Context.addToClipboard(item: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
            // Replaces the current clip with a plain-text one labelled URL, and only then shows
            // the toast confirming the copy.
            primaryClip = ClipData.newPlainText("URL",item)
            Utils.showToast(this@addToClipboard, R.string.msn_url_copied)
        }
    }

}
