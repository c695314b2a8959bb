/*
 * Inflates the cursor wrapper layout into this RelativeLayout and hands its CursorView to the
 * shared HandleKeyEventResult instance, so code holding that instance can reach the cursor shown
 * here.
 */
package com.obrora

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.service.HandleKeyEventResult

class WrapperMouse(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private val image: CursorView


    init {
        inflate(context, R.layout.wrapper_cursor, this);
        image = findViewById(R.id.cursorView)
        HandleKeyEventResult.instance.cursorView = image
    }

}
