package com.mikhaellopez.gradientview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GradientView library: fills the view with a linear gradient from the start
 * colour to the end colour in the direction set (layout attributes are not read).
 */
public class GradientView extends View {

    public enum GradientDirection {LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP}

    private final Paint paint = new Paint();
    private int start, end;
    private GradientDirection direction = GradientDirection.LEFT_TO_RIGHT;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStart(int start) {
        this.start = start;
        invalidate();
    }

    public void setEnd(int end) {
        this.end = end;
        invalidate();
    }

    public void setDirection(GradientDirection direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        switch (direction) {
            case LEFT_TO_RIGHT:
                x1 = w;
                break;
            case RIGHT_TO_LEFT:
                x0 = w;
                break;
            case TOP_TO_BOTTOM:
                y1 = h;
                break;
            default:
                y0 = h;
                break;
        }
        paint.setShader(new LinearGradient(x0, y0, x1, y1, start, end, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
    }
}
