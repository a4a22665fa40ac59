package com.branenix.presets.photo.editor.app.Pics.PinchZoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom and pan for an ImageView through its image matrix. On the first touch the view is
 * switched to ScaleType.MATRIX, starting from the matrix its scale type drew with, so the image
 * does not jump. Two fingers zoom around their midpoint (never below that first scale) and pan
 * with it; one finger pans. While zoomed in, the parent (the pager) may not take the gesture.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private float baseScale;
    private float lastX, lastY, lastSpan;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        // This runs only once, because the scale type is MATRIX afterwards.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            matrix.set(imageView.getImageMatrix());
            // The fitted scale is the lower bound for zooming out.
            baseScale = scale();
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float[] f = fingers(event, -1);
            // This is the mean of the counted fingers. With one finger the second slot is 0, so x
            // = f[0] / 1.
            float x = (f[0] + f[2]) / f[4];
            float y = (f[1] + f[3]) / f[4];
            if (event.getPointerCount() >= 2) {
                float span = span(f);
                // lastSpan is 0 after a one-finger down, so the first two-finger move only records
                // the span.
                if (lastSpan > 0 && span > 0) {
                    // This factor stops the image at baseScale. For example, with base 0.5,
                    // current 0.6 and a pinch ratio of 0.5, the factor is max(0.5, 0.833), which
                    // lands on 0.5.
                    float factor = Math.max(span / lastSpan, baseScale / scale());
                    matrix.postScale(factor, factor, x, y);
                }
                lastSpan = span;
            }
            // The pan follows the midpoint, during a pinch as well.
            matrix.postTranslate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            imageView.setImageMatrix(matrix);
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // The reference points follow the fingers still down, so adding or lifting one does
            // not make the image jump.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float[] f = fingers(event, skip);
            lastX = (f[0] + f[2]) / f[4];
            lastY = (f[1] + f[3]) / f[4];
            lastSpan = span(f);
            // The 1.01 allows for float rounding. One finger at the base scale still lets the
            // parent swipe.
            if (event.getPointerCount() >= 2 || scale() > baseScale * 1.01f) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The first two pointers not skipped: {x0, y0, x1, y1, how many}; a missing one stays 0. */
    private static float[] fingers(MotionEvent event, int skip) {
        float[] f = new float[5];
        for (int i = 0; i < event.getPointerCount() && f[4] < 2; i++) {
            if (i != skip) {
                int n = (int) f[4];
                f[n * 2] = event.getX(i);
                f[n * 2 + 1] = event.getY(i);
                f[4]++;
            }
        }
        return f;
    }

    /** Distance between the two fingers, or 0 with fewer than two. */
    private static float span(float[] f) {
        return f[4] < 2 ? 0 : (float) Math.hypot(f[2] - f[0], f[3] - f[1]);
    }
}
