package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the SimpleCropView library's CropImageView: shows the image fitted, keeps a crop
 * frame (the largest centred one of the mode's ratio) in source pixels, draws it over the image,
 * resizes it with a drag on a corner handle (keeping the mode's ratio), moves it with any other
 * drag, and crops the source pixels under it.
 */
public class CropImageView extends ImageView {

    /**
     * The library also has FIT_IMAGE, CUSTOM, CIRCLE and CIRCLE_SQUARE modes, which this stub
     * lacks.
     */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_16_9(16, 9), RATIO_3_4(3, 4), RATIO_9_16(9, 16);

        final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * The library also has NOT_SHOW, which hides handles or guides entirely; this stub lacks it.
     */
    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS, guideShowMode = ShowMode.SHOW_ALWAYS;
    private int frameColor = Color.WHITE, handleColor = Color.WHITE, guideColor = Color.WHITE;
    private boolean touching;
    private float downX, downY;
    private final Rect downFrame = new Rect();
    /** The dragged corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom; -1 moves the frame. */
    private int corner = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    /** The source pixels under the frame, or null before an image is set. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int w = bw, h = bh;
        if (cropMode != CropMode.FREE) {
            h = Math.max(1, bw * cropMode.h / cropMode.w);
            if (h > bh) {
                h = bh;
                w = Math.max(1, bh * cropMode.w / cropMode.h);
            }
        }
        frame.set((bw - w) / 2, (bh - h) / 2, (bw - w) / 2 + w, (bh - h) / 2 + h);
        invalidate();
    }

    /** The view x of source x, as FIT_CENTER draws the image. */
    private float viewX(float x) {
        float s = scale();
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * s) / 2 + x * s;
    }

    private float viewY(float y) {
        float s = scale();
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * s) / 2 + y * s;
    }

    /** View pixels per source pixel, as FIT_CENTER draws the image. */
    private float scale() {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Unlike the library, which dims the image outside the frame with an overlay colour, this
        // stub draws no overlay.
        float l = viewX(frame.left), t = viewY(frame.top), r = viewX(frame.right), b = viewY(frame.bottom);
        float d = getResources().getDisplayMetrics().density;

        paint.setStyle(Paint.Style.STROKE);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setColor(guideColor);
            paint.setStrokeWidth(d);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, paint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, paint);
            }
        }
        paint.setColor(frameColor);
        paint.setStrokeWidth(2 * d);
        canvas.drawRect(l, t, r, b, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            float hs = 7 * d;
            canvas.drawCircle(l, t, hs, paint);
            canvas.drawCircle(r, t, hs, paint);
            canvas.drawCircle(l, b, hs, paint);
            canvas.drawCircle(r, b, hs, paint);
        }
    }

    private static final int HANDLE_TOUCH_DP = 24, MIN_SIZE_DP = 32;

    /** The corner whose handle is nearest to the view point within touch reach, or -1. */
    private int cornerAt(float x, float y) {
        float reach = HANDLE_TOUCH_DP * getResources().getDisplayMetrics().density, best = reach * reach;
        int found = -1;
        for (int i = 0; i < 4; i++) {
            float cx = viewX(i % 2 == 0 ? frame.left : frame.right) - x;
            float cy = viewY(i < 2 ? frame.top : frame.bottom) - y;
            if (cx * cx + cy * cy <= best) {
                best = cx * cx + cy * cy;
                found = i;
            }
        }
        return found;
    }

    /**
     * Moves the dragged corner by (dx, dy) source pixels from where the drag began, the opposite
     * corner staying put, inside the image and no smaller than min on a side; the ratio modes keep
     * their ratio.
     */
    private void resize(int dx, int dy, int min) {
        boolean left = corner % 2 == 0, top = corner < 2;
        int ax = left ? downFrame.right : downFrame.left, ay = top ? downFrame.bottom : downFrame.top;
        int roomW = left ? ax : bitmap.getWidth() - ax, roomH = top ? ay : bitmap.getHeight() - ay;
        int w = downFrame.width() + (left ? -dx : dx), h = downFrame.height() + (top ? -dy : dy);
        if (cropMode == CropMode.FREE) {
            w = clamp(w, Math.min(min, roomW), roomW);
            h = clamp(h, Math.min(min, roomH), roomH);
        } else {
            int maxW = Math.max(1, Math.min(roomW, roomH * cropMode.w / cropMode.h));
            int minW = Math.min(maxW, Math.max(min, min * cropMode.w / cropMode.h));
            w = clamp(Math.max(w, h * cropMode.w / cropMode.h), minW, maxW);
            h = Math.max(1, w * cropMode.h / cropMode.w);
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(v, max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = event.getX();
                downY = event.getY();
                downFrame.set(frame);
                corner = cornerAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                if (s > 0) {
                    int dx = Math.round((event.getX() - downX) / s), dy = Math.round((event.getY() - downY) / s);
                    if (corner >= 0) {
                        resize(dx, dy, Math.round(MIN_SIZE_DP * getResources().getDisplayMetrics().density / s));
                    } else {
                        frame.offsetTo(clamp(downFrame.left + dx, 0, bitmap.getWidth() - frame.width()),
                                clamp(downFrame.top + dy, 0, bitmap.getHeight() - frame.height()));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        invalidate();
        return true;
    }
}
