// Stand-in for the pinchtozoom library's ImageMatrixTouchHandler: that library is not served
// here. A small pinch-zoom and pan of an ImageView's matrix (scale type MATRIX from the first
// touch on); a tap still reaches the view's click listener.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private static final float MAX_ZOOM = 8f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private View view;
    // Scale of the picture as the view first showed it: zooming out stops there.
    private float startScale;
    private float lastX;
    private float lastY;

    public ImageMatrixTouchHandler(Context context) {
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = currentScale();
                        float target = Math.max(startScale,
                                Math.min(scale * detector.getScaleFactor(), startScale * MAX_ZOOM));
                        matrix.postScale(target / scale, target / scale,
                                detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return view.performClick();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        view = v;
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Starts from the picture as the view shows it now.
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            startScale = currentScale();
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);

        // Pan follows the mean point of the fingers still down.
        int action = event.getActionMasked();
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0f;
        float y = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == lifted) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        if (count > 0) {
            x /= count;
            y /= count;
            if (action == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(x - lastX, y - lastY);
            }
            lastX = x;
            lastY = y;
        }
        imageView.setImageMatrix(matrix);
        return true;
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
