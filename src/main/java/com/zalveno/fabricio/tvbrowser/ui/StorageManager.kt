/*
 * Reports free space under the app's private files directory and returns per-profile folders for
 * saved states and tabs, creating them when absent; PROFILE picks the subfolder both paths use.
 */
package com.zalveno.fabricio.tvbrowser.ui

import android.content.Context
import android.os.StatFs
import java.io.File

class StorageManager(val context: Context) {

    var PROFILE = 1
    val NUM_MB_NEED_FOR_MY_APP = 50
    private val STATES = "STATES"
    private val TABS = "TABS"

    fun megabytesAvailable(f: File): Float {
        val stat = StatFs(f.path)
        val bytesAvailable = stat.blockSize.toLong() * stat.availableBlocks.toLong()
        // Divides by 1048576 (1024*1024) to get megabytes, e.g. 4096-byte blocks times 25600 free
        // blocks gives 100.
        return bytesAvailable / 1048576f
    }

    fun needSpaceMin(): Boolean {
        val availableSpace = megabytesAvailable(context.filesDir)
        // True at 50 MB or less, including exactly 50.
        return availableSpace <= NUM_MB_NEED_FOR_MY_APP
    }

    fun fileStates(): File {
        val file = File("${context.filesDir}/$PROFILE/$STATES")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun fileTabs(): File {
        val file = File("${context.filesDir}/$PROFILE//$TABS")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
}
