package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the ColorSeekBar library: a hue bar (HSV hue 0-360 over the width) with a thumb; a
 * touch picks the colour under it and reports it to the listener.
 */
public class ColorSeekBar extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private float fraction;
    private int color = Color.RED;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the thumb to the hue of color, without reporting it. */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        this.color = color;
        fraction = hsv[0] / 360f;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (32 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        float left = r, right = getWidth() - r;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(left, 0, right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, r * 2 / 3, right, r * 4 / 3, paint);
        paint.setShader(null);
        paint.setColor(color);
        float x = left + (right - left) * fraction;
        canvas.drawCircle(x, r, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        float width = getWidth() - 2 * r;
        fraction = width > 0 ? Math.max(0, Math.min(1, (event.getX() - r) / width)) : 0;
        color = Color.HSVToColor(new float[]{fraction * 360, 1, 1});
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(Math.round(fraction * 100), color);
        }
        return true;
    }
}
