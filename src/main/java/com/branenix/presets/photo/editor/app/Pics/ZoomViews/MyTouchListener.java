package com.branenix.presets.photo.editor.app.Pics.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch event that MultiTouchListener handles.
 */
public interface MyTouchListener {
    /**
     * This is called before MultiTouchListener applies the event, for every action.
     */
    void callback(View v, MotionEvent event);
}
