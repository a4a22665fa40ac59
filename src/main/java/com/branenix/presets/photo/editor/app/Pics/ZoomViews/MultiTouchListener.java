package com.branenix.presets.photo.editor.app.Pics.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view (translation), two fingers scale and rotate it around its pivot.
 * Touch points are taken in the parent's coordinates, so the view's own transform does not feed
 * back into the gesture. Every event is passed on to the callback, and every event is consumed.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final MyTouchListener listener;
    private float lastX, lastY;
    private float lastSpan, lastAngle;

    public MultiTouchListener(MyTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null) {
            // The callback sees every event before this listener changes the view.
            listener.callback(v, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] down = point(v, event, 0);
                lastX = down[0];
                lastY = down[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline comes from pointers 0 and 1; -1 skips none.
                lastSpan = span(v, event, -1);
                lastAngle = angle(v, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With one finger left, the move goes on from that finger's position.
                if (event.getPointerCount() == 2) {
                    // With two pointers the other one has index 1 or 0.
                    float[] rest = point(v, event, event.getActionIndex() == 0 ? 1 : 0);
                    lastX = rest[0];
                    lastY = rest[1];
                } else {
                    // With three or more pointers, the baseline is taken from the two that stay.
                    // Otherwise the next move would jump.
                    lastSpan = span(v, event, event.getActionIndex());
                    lastAngle = angle(v, event, event.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(v, event, -1);
                    float angle = angle(v, event, -1);
                    // lastSpan is 0 until a second pointer has gone down; a division by 0 is
                    // avoided.
                    if (lastSpan > 0) {
                        float factor = span / lastSpan;
                        v.setScaleX(v.getScaleX() * factor);
                        v.setScaleY(v.getScaleY() * factor);
                    }
                    // A step across ±180 degrees adds or takes 360, which looks the same.
                    v.setRotation(v.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    float[] p = point(v, event, 0);
                    v.setTranslationX(v.getTranslationX() + p[0] - lastX);
                    v.setTranslationY(v.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
        }
        return true;
    }

    /** Pointer i in the parent's coordinates: the view's transform applied, plus its position. */
    private static float[] point(View v, MotionEvent event, int i) {
        float[] p = {event.getX(i), event.getY(i)};
        // getMatrix maps view-local points into the parent's frame relative to the view's layout
        // position; adding left and top completes it.
        v.getMatrix().mapPoints(p);
        p[0] += v.getLeft();
        p[1] += v.getTop();
        return p;
    }

    /** The first two pointers other than skip, in the parent's coordinates. */
    private static float[] pair(View v, MotionEvent event, int skip) {
        // skip -1 or 2+ gives pointers 0 and 1; skip 0 gives 1 and 2; skip 1 gives 0 and 2.
        // Skipping 0 or 1 therefore needs three pointers.
        int a = skip == 0 ? 1 : 0;
        int b = (skip == 0 || skip == 1) ? 2 : 1;
        float[] p = point(v, event, a);
        float[] q = point(v, event, b);
        return new float[]{p[0], p[1], q[0], q[1]};
    }

    private static float span(View v, MotionEvent event, int skip) {
        float[] p = pair(v, event, skip);
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(View v, MotionEvent event, int skip) {
        float[] p = pair(v, event, skip);
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
