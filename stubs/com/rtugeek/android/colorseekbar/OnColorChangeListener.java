package com.rtugeek.android.colorseekbar;

/**
 * Stand-in for the ColorSeekBar library's listener: position is the touched point in percent of
 * the bar (0-100), color the colour there.
 */
public interface OnColorChangeListener {
    void onColorChangeListener(int position, int color);
}
