/*
 * Forces a square layout. onMeasure passes the width spec as both width and height to FrameLayout,
 * so children measure against the width. It then sets the measured height to the measured width
 * whenever the two differ.
 */
package com.branenix.presets.photo.editor.app.Pics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {


    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        final int width = getMeasuredWidth();

        if (width != getMeasuredHeight()) {
            setMeasuredDimension(width, width);
        }
    }

}
