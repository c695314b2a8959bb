package com.obrora

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Container that holds a page's full-screen video view while it is shown.
 */
class FullScreenView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
