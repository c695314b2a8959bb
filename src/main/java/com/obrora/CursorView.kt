package com.obrora

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The D-pad cursor image. Its top-left corner is placed on the point where clicks are injected.
 */
class CursorView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    fun move(pointF: PointF) {
        x = pointF.x
        y = pointF.y
    }
}
