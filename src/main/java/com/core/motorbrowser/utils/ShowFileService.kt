/*
 * Holds a ValueCallback for returning chosen file Uris, plus a reset flag.
 */
package com.core.motorbrowser.utils

import android.net.Uri
import android.webkit.ValueCallback

class ShowFileService{
    var fileUploadCallback : ValueCallback<Array<Uri>>? = null

    var fileUploadCallbackShouldReset = false
}
