package com.zalveno.fabricio.tvbrowser.dialogs

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zalveno.fabricio.tvbrowser.R

/**
 * Dialog that covers the whole screen with the app's theme.
 */
abstract class BaseFullDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_TVBrowser)
    }
}
