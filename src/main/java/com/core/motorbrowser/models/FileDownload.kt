/*
 * Holds a file name together with a boolean download flag.
 */
package com.core.motorbrowser.models

data class FileDownload(val name: String, val isDownloaded: Boolean)
