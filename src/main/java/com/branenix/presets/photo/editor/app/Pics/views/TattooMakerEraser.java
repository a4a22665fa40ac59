/*
 * Shows an image that the user erases with finger strokes, then turns the erased region into a
 * cropped, filtered bitmap. Each stroke is a PaintPath, a Path with its own CLEAR paint, kept in
 * the static paths list, with undonePaths as the redo stack; every instance shares both lists and
 * init empties them. onDraw repaints the image into blankBitmap, replays every stroke onto it, and
 * draws the result over a red-tinted copy of the image. setImageBitmap must run before anything is
 * drawn, and before reset or setAngle, because it builds blankBitmap and blankCanvas.
 * getImageBitmap combines the image with blankBitmap, crops transparent edges and clears pixels
 * whose red or green is above 130.
 */
package com.branenix.presets.photo.editor.app.Pics.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class TattooMakerEraser extends ImageView {
    /**
     * Static, so every instance shares one stroke history and constructing another view wipes it
     * through init.
     */
    public static ArrayList<PaintPath> paths = new ArrayList();
    /**
     * Redo stack. onClickUndo pushes strokes here and onClickRedo pops them back onto paths.
     */
    public static ArrayList<PaintPath> undonePaths = new ArrayList();
    final String backup_original_image_name = "image_backup";
    int alpha;
    private static final String TAG = "TattooMakerEraser";
    private float mX;
    private float mY;
    private Bitmap blankBitmap;
    private Canvas blankCanvas;
    int unusedB;
    int unusedG;
    int unusedRe;
    /**
     * Stroke width before zoom. touch_start divides it by mScaleFactor, and onDraw halves that for
     * the cursor radius.
     */
    private int brushSize = 100;
    private float circleCenterX = 100.0f;
    private float circleCenterY = 100.0f;
    private Rect clipBounds_canvas;
    private Bitmap effectBitmap;
    private boolean eraseCircle;
    private Paint eraserCirclePaint;
    private float height;
    private Canvas mCanvas;
    private MaskFilter mblur;
    private float mLastTouchX;
    private Paint paint;
    private int cursorOffset = 150;
    private Context myContext;
    private Paint redPaint;
    private Path mPath;
    private boolean isBlur = true;
    private Matrix matrix = new Matrix();
    private int maxHeight;
    private int maxWidth;
    private int mActivePointerId = -1;
    private Paint touchCirclePaint;
    private float[] points = new float[10];
    private ScaleGestureDetector mScaleDetector;
    /**
     * Pinch zoom. ScaleListener keeps it within 1 to 6, but setScale and setScaleFactor store any
     * value.
     */
    private float mScaleFactor = 1f;
    private float mPosX;
    private float mPosY;
    private float mLastTouchY;
    /**
     * isMove picks panning over erasing for one-finger drags. isDownTrue records that a press
     * began.
     */
    private boolean isMove = false, isDownTrue = false;

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private float width;
    /**
     * A move shorter than 4 px on both axes is ignored, so jitter adds no tiny curve segments.
     */
    private static final float TOUCH_TOLERANCE = 4.0f;

    public TattooMakerEraser(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // ImageView's constructor sets its Integer.MAX_VALUE defaults through the overridden
        // setters; back to 0 so setImageBitmap letterboxes only when a caller sets both.
        maxWidth = 0;
        maxHeight = 0;
        setLayerType(LAYER_TYPE_HARDWARE, null);
        init(context);
    }

    public TattooMakerEraser(Context context) {
        this(context, null);
    }

    public TattooMakerEraser(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public void init(Context context) {

        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        this.myContext = context;
        // Emptied here because the lists are static and would otherwise hold strokes from an
        // earlier view.
        paths.clear();
        undonePaths.clear();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle( Paint.Style.STROKE);
        paint.setStrokeJoin( Paint.Join.ROUND);
        paint.setStrokeCap( Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
        // CLEAR makes strokes wipe pixels to transparent, whatever the paint's colour.
        paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.CLEAR));
        mCanvas = new Canvas();
        eraserCirclePaint = new Paint();
        eraserCirclePaint.setColor(ContextCompat.getColor(context, R.color.bg_light_gray));
        eraserCirclePaint.setAntiAlias(true);
        eraserCirclePaint.setDither(true);
        eraserCirclePaint.setStyle( Paint.Style.STROKE);
        eraserCirclePaint.setStrokeWidth(8f);
        touchCirclePaint = new Paint();
        touchCirclePaint.setColor( Color.BLUE);
        touchCirclePaint.setAntiAlias(true);
        touchCirclePaint.setDither(true);
        touchCirclePaint.setStyle( Paint.Style.STROKE);
        touchCirclePaint.setStrokeWidth(10f);
        mScaleDetector = new ScaleGestureDetector(context, new TattooMakerEraser.ScaleListener());
        mblur = new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL);
        redPaint = new Paint();
        // Tints the base copy drawn under the erasable layer, so erased areas show up red.
        redPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.OVERLAY));
    }

    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        effectBitmap = bitmap;
        if (maxHeight != 0 && maxWidth != 0) {
            this.effectBitmap = scaleBitmap(bitmap, maxWidth, maxHeight);
        }
        // Same size as effectBitmap, so the per-pixel overlay in getImageBitmap lines up with the
        // image.
        blankBitmap = Bitmap.createBitmap(effectBitmap.getWidth(), effectBitmap.getHeight(),  Bitmap.Config.ARGB_8888);
        blankCanvas = new Canvas(blankBitmap);
    }

    public void setCanvasHeightWidth(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setImageBitmap has built both bitmaps.
        if (effectBitmap != null && blankBitmap != null) {
            canvas.save();
            // Drawn before translate and scale, so this tinted base ignores pan and zoom, while
            // blankBitmap and the cursor follow them.
            canvas.drawBitmap(effectBitmap, matrix, redPaint);
            canvas.translate(mPosX, mPosY);
            canvas.scale(mScaleFactor, mScaleFactor, width * mScaleFactor, height * mScaleFactor);
            clipBounds_canvas = canvas.getClipBounds();
            // Refilled from the image on every frame and then all strokes are replayed. That is
            // how undo, redo and reset take effect: changing the list and invalidating is enough.
            blankCanvas.drawBitmap(effectBitmap, matrix, null);
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i).getPaint() == null) {
                    Log.d("check", String.valueOf(i) + " paint " + paths.get(i).getPaint());
                }
                if (paths.get(i).getPath() == null) {
                    Log.d("check", String.valueOf(i) + " path " + paths.get(i).getPath());
                }
                blankCanvas.drawPath(paths.get(i).getPath(), paths.get(i).getPaint());
            }
            canvas.drawBitmap(blankBitmap, matrix, null);
            if (eraseCircle) {
                // Radius is brushSize / (2 × zoom) in canvas units, so it matches the stroke width
                // on screen. With brushSize 100 at zoom 2 the radius is 25, which becomes 50 px
                // after scaling.
                canvas.drawCircle(circleCenterX, circleCenterY, brushSize / (mScaleFactor * 2.0f), eraserCirclePaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // Every event goes to the detector first, so pinches are seen even while strokes are
        // handled below.
        mScaleDetector.onTouchEvent(motionEvent);
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        this.circleCenterX = x;
        this.circleCenterY = y;
        // Masking strips the pointer-index bits, so secondary-finger events compare as POINTER_UP
        // and not as unknown codes.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN)
        {
            isDownTrue = true;
            this.mLastTouchX = motionEvent.getX();
            this.mLastTouchY = motionEvent.getY();
            this.mActivePointerId = motionEvent.getPointerId(0);
            // A press starts a stroke only in erase mode. In pan mode it just records the start
            // point.
            if (!isMove)
            {
                touch_start(x, y);
                invalidate();
            }

        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                int pointerIndex = motionEvent.findPointerIndex(this.mActivePointerId);
                float activeX = motionEvent.getX(pointerIndex);
                float activeY = motionEvent.getY(pointerIndex);
                // While a pinch is in progress, drags neither pan nor erase, but the last position
                // is still updated below, so the next drag has no jump.
                if (!this.mScaleDetector.isInProgress()) {
                    if (isMove) {
                        this.mPosX += activeX - this.mLastTouchX;
                        this.mPosY += activeY - this.mLastTouchY;
                        invalidate();
                    } else {
                        touch_move(x, y);
                        invalidate();
                    }
                }
                this.mLastTouchX = activeX;
                this.mLastTouchY = activeY;
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    this.mActivePointerId = -1;
                    if (!isMove) 	{
                        touch_up();
                        invalidate();
                    }
                } else {
                    if (action == MotionEvent.ACTION_CANCEL) {
                        this.mActivePointerId = -1;
                    } else {
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            // The masked and shifted bits give the index of the pointer leaving.
                            // If it was the tracked one, tracking moves to the other finger and
                            // its position becomes the new reference.
                            int upIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                            if (motionEvent.getPointerId(upIndex) == this.mActivePointerId) {
                                int otherIndex = upIndex == 0 ? 1 : 0;
                                this.mLastTouchX = motionEvent.getX(otherIndex);
                                this.mLastTouchY = motionEvent.getY(otherIndex);
                                this.mActivePointerId = motionEvent.getPointerId(otherIndex);
                            }
                        }
                    }
                }
            }
        }
        // Always consuming the event keeps MOVE and UP events coming for this gesture.
        return true;
    }

    private void touch_start(float x, float y) {
        this.mPath = new Path();
        // A copy, so later setBrushSize calls and this zoom-specific width leave earlier strokes
        // unchanged.
        Paint paint = new Paint(this.paint);
        // Compensates for zoom: brushSize 100 at zoom 2 gives a 50-unit stroke, which appears 100
        // px wide after scaling.
        paint.setStrokeWidth(this.brushSize / this.mScaleFactor);
        if (this.isBlur) {
            paint.setMaskFilter(this.mblur);
        }
        // Added at once so onDraw shows the stroke as it grows. undonePaths is not cleared, so
        // redo can append an undone stroke after newer ones.
        paths.add(new PaintPath(mPath, paint));
        mPath.reset();
        mPath.moveTo(x, y);
        eraseCircle = true;
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control point and the midpoint is the end. From (10,10) to
            // (20,10) this adds a curve ending at (15,10), which smooths corners.
            mPath.quadTo(mX, mY, (mX + x) / 2.0f, (mY + y) / 2.0f);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Extends the curve to the last accepted point, since each quadTo stops at a midpoint.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, paint);
        eraseCircle = false;
    }

    public void setBrushSize(int size) {
        brushSize = size;
        // Changes only the template paint, so only strokes started afterwards get the new width.
        paint.setStrokeWidth(size);
    }

    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            // Moves the most recently undone stroke back onto the end of paths, then redraws.
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            Log.e(TAG, "paths: " + paths.size() + " undonePaths: " + undonePaths.size());
            invalidate();
            return;
        }
        Toast.makeText(myContext, "Nothing For ReDraw.", Toast.LENGTH_SHORT).show();
    }

    public void onClickUndo() {
        if (paths.size() > 0) {
            // Removes the newest stroke; onDraw then rebuilds the layer without it.
            undonePaths.add(paths.remove(paths.size() - 1));
            Log.e(TAG, "paths: " + paths.size() + " undonePaths: " + undonePaths.size());
            invalidate();
            return;
        }
        Toast.makeText(myContext, "Please Draw Something.", Toast.LENGTH_SHORT).show();
    }

    public void onClickReset() {
        if (paths.size() > 0) {
            paths.clear();
            undonePaths.clear();
            // Repaints the image over the erased layer at once, without waiting for the next
            // onDraw.
            blankCanvas.drawBitmap(this.effectBitmap, 0.0f, 0.0f, null);
            draw(blankCanvas);
            invalidate();
            return;
        }
        Toast.makeText(myContext, "Please Draw Something.", Toast.LENGTH_SHORT).show();
    }

    public void setCursorOffset(int cursorOffset) {
        this.cursorOffset = cursorOffset;
    }

    public void DisablePaintColor() {
        eraserCirclePaint.setColor(Color.TRANSPARENT);
        touchCirclePaint.setColor(Color.TRANSPARENT);
    }

    public void EnablePaintColor() {
        eraserCirclePaint.setColor( Color.BLUE);
        touchCirclePaint.setColor(Color.BLUE);
    }

    public void setPoints(float[] points) {
        this.points = points;
        // Reads indices 0 to 9, so an array shorter than 10 throws ArrayIndexOutOfBoundsException.
        Log.d(TAG, "Points p[0]= " + points[0] + " p[1]= " + points[1] + " p[2]= " + points[2] + " p[3]= " + points[3] + " p[4]= " + points[4] + " p[5]= " + points[5] + " p[6]= " + points[6] + " p[7]= " + points[7] + " p[8]= " + points[8] + " p[9]= " + points[9]);
    }

    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
        Log.d(TAG, "Points mScaleFactor= " + mScaleFactor);
    }

    public void setAngle(float degrees) {
        // rotate concatenates onto blankCanvas's matrix, which is never restored, so calls add up:
        // two calls of 10 give 20 degrees.
        blankCanvas.rotate(degrees);
        invalidate();
    }

    public void setScale(float scale) {
        // Unlike pinching, this is not clamped to 1 to 6.
        mScaleFactor = scale;
    }

    public void setDrawable(Drawable drawable) {
        // Any drawable that is not a BitmapDrawable throws ClassCastException here.
        setImageBitmap(((BitmapDrawable) drawable).getBitmap());
    }

    private Bitmap loadImageFromStorage(String name) {
        Bitmap bitmap;
        try {
            // Reads <name>.png from the app-private imageDir. A missing file gives null, and
            // decodeStream also returns null for undecodable data.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(new ContextWrapper(myContext).getDir("imageDir", Context.MODE_PRIVATE), name + ".png")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap overlay(Bitmap image, Bitmap erased) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawBitmap(erased, 0.0f, 0.0f, paint);
        // SRC_OUT keeps image pixels only where the erased layer is transparent, so the result is
        // just the region the user wiped.
        paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(image, 0.0f, 0.0f, paint);
        return result;
    }

    public Bitmap getImageBitmap() {
        return Condition();
    }

    public Bitmap Condition() {
        // Cropping first means the pixel loop only visits the bounding box of the erased region.
        Bitmap overlay = CropTransparent.crop(overlay(effectBitmap, blankBitmap));
        for (int y = 0; y < overlay.getHeight(); y++) {
            for (int x = 0; x < overlay.getWidth(); x++) {
                int pixel = overlay.getPixel(x, y);
                alpha = Color.alpha(pixel);
                // Keeps a pixel that is fully zero or whose red and green are both at most 130;
                // blue and alpha are not tested. 0xFF808080 (red 128, green 128) stays; 0xFFC8C8C8
                // (red 200) becomes transparent.
                if (!(pixel == 0 || ((0xFF0000 & pixel) >> 16 <= 130 && (0xFF00 & pixel) >> 8 <= 130))) {
                    overlay.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
        return overlay;
    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, centres it on a light-gray
     * canvas, and returns the canvas. If either size is 0 or less, or the bitmap is null, the
     * input comes back unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        Debug.v(TAG, "MaxWidth and MaxHeight are " + maxWidth + "--" + maxHeight);
        if (maxWidth <= 0 || maxHeight <= 0 || bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthScale = (float) maxWidth / width;
        float heightScale = (float) maxHeight / height;
        int scaledWidth = (int) Math.floor(width * widthScale);
        int scaledHeight = (int) Math.floor(widthScale * height);
        // Fits by width first and falls back to height on overflow. A 500x1000 image in 500x500 is
        // 500x1000 at width scale 1, which is too tall, so height scale 0.5 gives 250x500.
        if (scaledWidth > maxWidth || scaledHeight > maxHeight) {
            scaledWidth = (int) Math.floor(width * heightScale);
            scaledHeight = (int) Math.floor(height * heightScale);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        Bitmap result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(myContext, R.color.bg_light_gray));
        // The gray fill covers the letterbox bars, so effectBitmap is opaque there and the bars
        // can be erased like the image.
        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
        float imageRatio = (float) scaledWidth / scaledHeight;
        float boxRatio = (float) maxWidth / maxHeight;
        float top = 0.0f;
        // A wide image is centred vertically and a tall one horizontally. The 250x500 case has
        // ratio 0.5 below 1, so left is 125 and top 0; a 1000x500 image scales to 500x250 with top
        // 125.
        float left = (imageRatio >= boxRatio ? 0.0f : (maxWidth - scaledWidth) / 2.0f) ;
        if (!(imageRatio < boxRatio)) {
            top = (maxHeight - scaledHeight) / 2.0f;
        }
        canvas.drawBitmap(scaled, left, top, null);
        return result;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            TattooMakerEraser.this.mScaleFactor = TattooMakerEraser.this.mScaleFactor * scaleGestureDetector.getScaleFactor();

            // Multiplies in the gesture's step and clamps: zoom 4 with step 2 gives 8, stored as
            // 6.
            TattooMakerEraser.this.mScaleFactor = Math.max(1.0f, Math.min(TattooMakerEraser.this.mScaleFactor, 6.0f));
            TattooMakerEraser.this.invalidate();
            return true;
        }
    }

    /**
     * Pairs a path with the paint it was drawn with, so replaying in onDraw keeps each stroke's
     * own width and blur.
     */
    public class PaintPath {
        Paint paint;
        Path path;

        PaintPath(Path path, Paint paint) {
            this.paint = paint;
            this.path = path;
        }

        public Path getPath() {
            return this.path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public Paint getPaint() {
            return this.paint;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Set on every ACTION_DOWN and cleared only through setDownTrue, never by the view on release.
     */
    public boolean isDownTrue() {
        return isDownTrue;
    }

    public void setDownTrue(boolean downTrue) {
        isDownTrue = downTrue;
    }
}
