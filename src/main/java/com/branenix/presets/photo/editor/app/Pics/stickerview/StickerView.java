/*
 * Holds one bitmap and a matrix mapping its pixels into view coordinates. Drawing, the corner
 * handles and every hit test are derived from that matrix, so moving, scaling and rotating only
 * change mMatrix. Placement waits until both a bitmap and a non-zero size exist, whichever of
 * setBitmap and onSizeChanged comes last. A gesture's kind is fixed on ACTION_DOWN in mode and
 * applied on each ACTION_MOVE relative to the previous touch point.
 */
package com.branenix.presets.photo.editor.app.Pics.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap drawn through a matrix, first centred in the view (shrunk to half the view if larger).
 * In edit mode it also shows a border, a delete corner (top-left) and a scale/rotate corner
 * (bottom-right, which turns and sizes the bitmap around its centre). A drag on the bitmap moves
 * it. A touch on a sticker not in edit asks for the edit focus through onEdit. Touches that miss
 * the bitmap (and, in edit, the corners) return false, so they reach the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    /**
     * Gesture kinds chosen on ACTION_DOWN; NONE also marks a touch that was not taken.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * Set once the bitmap is centred, so later size changes keep the user's placement; setBitmap
     * clears it so a new bitmap is centred.
     */
    private boolean isPlaced;
    private boolean isInEdit;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp for the drawn handles; a touch within 1.5 times that (18 dp) counts as hitting one.
     */
    private final float cornerRadius;

    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        isPlaced = false;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Scales the bitmap down to fit half the view, never up, and centres it. Example: a 1000x800
     * view and a 1200x600 bitmap give min(1, 500/1200, 400/600) = 0.4167, a 500x250 image
     * translated by (250, 275). A 200x100 bitmap keeps scale 1 and moves to (400, 350).
     */
    private void placeBitmap() {
        if (isPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bw, getHeight() / 2f / bh));
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        isPlaced = true;
    }

    /** Bitmap corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(pts);
        return pts;
    }

    private float[] center() {
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, bitmapPaint);
        if (isInEdit) {
            float[] p = corners();
            // The border joins the mapped corners, so it follows rotation instead of being an
            // axis-aligned box.
            Path border = new Path();
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[4], p[5]);
            border.lineTo(p[6], p[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            canvas.drawCircle(p[0], p[1], cornerRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], cornerRadius, scalePaint);
        }
    }

    /**
     * Maps the touch back into bitmap pixels with the inverse matrix, so the test is exact for
     * rotated and scaled stickers. A matrix that cannot be inverted, such as one scaled to zero,
     * counts as a miss.
     */
    private boolean isOnBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    private boolean isNear(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= cornerRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // The delete corner is tested first, so when both corners overlap on a tiny
                // sticker, a tap there deletes.
                if (isInEdit && isNear(x, y, p[0], p[1])) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // mode stays NONE, so the rest of this gesture is consumed but moves nothing.
                    return true;
                }
                if (isInEdit && isNear(x, y, p[4], p[5])) {
                    mode = SCALE_ROTATE;
                } else if (isOnBitmap(x, y)) {
                    mode = MOVE;
                    if (!isInEdit && operationListener != null) {
                        // Edit state is not changed here; the listener decides that, while this
                        // same drag already moves the sticker.
                        operationListener.onEdit(this);
                    }
                } else {
                    mode = NONE;
                    // Returning false on ACTION_DOWN means no further events of this gesture are
                    // delivered to this view.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    mMatrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] c = center();
                    double lastDist = Math.hypot(lastX - c[0], lastY - c[1]);
                    double dist = Math.hypot(x - c[0], y - c[1]);
                    // Skipped when either point sits on the centre, which avoids dividing by zero
                    // and an undefined angle. Example: centre (500, 400), last touch (600, 400),
                    // new touch (500, 600). The distances 100 and 200 give factor 2, and the
                    // angles 0 and 90 degrees give a 90-degree turn.
                    if (lastDist > 0 && dist > 0) {
                        float factor = (float) (dist / lastDist);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                                - Math.atan2(lastY - c[1], lastX - c[0]));
                        // Both steps pivot on the centre computed before them, so the centre stays
                        // put.
                        mMatrix.postScale(factor, factor, c[0], c[1]);
                        mMatrix.postRotate(degrees, c[0], c[1]);
                    }
                }
                // Updated in every mode so the next move measures only its own step.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed only while a gesture is
        // active.
        return mode != NONE;
    }
}
