/*
 * Exercises the custom views. For TattooMakerEraser it covers stroke cutting, undo, redo, reset,
 * pinch scaling and letterboxing. It also covers CropTransparent's trimming and
 * SquareFrameLayout's measuring. Native graphics make pixel reads real. A new eraser is built for
 * each test, but paths and undonePaths are read through the class, so they are static and shared
 * by all instances.
 */
package com.branenix.presets.photo.editor.app.Pics;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.branenix.presets.photo.editor.app.Pics.views.CropTransparent;
import com.branenix.presets.photo.editor.app.Pics.views.TattooMakerEraser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * BLUE is an opaque colour distinct from the padding, and GRAY is the colour scaleBitmap is
     * expected to pad with.
     */
    static final int BLUE = Color.rgb(0, 0, 200), GRAY = 0xFFDDDDDD;
    Activity activity;
    TattooMakerEraser eraser;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        eraser = new TattooMakerEraser(activity);
    }

    static Bitmap fill(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    void touch(int action, float x) {
        // Sends a single-pointer event at height 50 where only x varies. Both times are 0.
        eraser.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
    }

    /**
     * Places two pointers symmetrically about x = 100, span px on either side, so their distance
     * is twice span.
     */
    void pinch(int action, float span) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[0].id = 0;
        pp[1].id = 1;
        pc[0].x = 100 - span;
        pc[1].x = 100 + span;
        eraser.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    Bitmap drawAndGet() {
        // A draw pass on a blank throwaway canvas is needed before the result bitmap is read.
        eraser.draw(new Canvas(fill(100, 100, 0)));
        return eraser.getImageBitmap();
    }

    @Test
    public void eraserStrokeUndoRedoReset() {
        Bitmap image = fill(100, 100, Color.WHITE);
        Canvas c = new Canvas(image);
        // The left half is blue and the right half white, so after a cut the pixels show which
        // part of the image survived.
        c.clipRect(0, 0, 50, 100);
        c.drawColor(BLUE);
        eraser.setImageBitmap(image);
        eraser.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(100, EXACTLY));
        eraser.layout(0, 0, 100, 100);
        eraser.setBrushSize(20);
        // Before any stroke, undo and redo only show toasts.
        eraser.onClickUndo();
        assertEquals("Please Draw Something.", ShadowToast.getTextOfLatestToast());
        eraser.onClickRedo();
        assertEquals("Nothing For ReDraw.", ShadowToast.getTextOfLatestToast());

        // Draws a horizontal stroke along y = 50 from x 10 to 90 with brush 20. The result must be
        // cropped to a band more than 80 wide and between 15 and 40 high. It must be blue at a
        // quarter of its width and transparent at three quarters.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 50);
        touch(MotionEvent.ACTION_MOVE, 90);
        touch(MotionEvent.ACTION_UP, 90);
        Bitmap cut = drawAndGet();
        assertTrue(cut.getWidth() > 80 && cut.getHeight() > 15 && cut.getHeight() < 40);
        assertEquals(BLUE, cut.getPixel(cut.getWidth() / 4, cut.getHeight() / 2));
        assertEquals(0, cut.getPixel(cut.getWidth() * 3 / 4, cut.getHeight() / 2));

        // Undo moves the single path to undonePaths, and (25, 50) then reads as transparent. Redo
        // moves the path back, and the cropped height returns.
        eraser.onClickUndo();
        assertEquals(0, TattooMakerEraser.paths.size());
        assertEquals(1, TattooMakerEraser.undonePaths.size());
        assertEquals(0, drawAndGet().getPixel(25, 50));
        eraser.onClickRedo();
        assertEquals(1, TattooMakerEraser.paths.size());
        assertEquals(0, TattooMakerEraser.undonePaths.size());
        assertEquals(cut.getHeight(), drawAndGet().getHeight());

        // Reset drops all paths and clears the image.
        eraser.onClickReset();
        assertEquals(0, TattooMakerEraser.paths.size());
        assertEquals(0, eraser.getImageBitmap().getPixel(25, 50));

        touch(MotionEvent.ACTION_DOWN, 50);
        // The second pointer goes down at a span of 50, then the span grows to 100, 200 and 400,
        // zooming in. Index 1 is the path begun by the second single-finger down, and its width
        // must come out below the brush size of 20.
        pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50);
        for (int s = 100; s <= 400; s *= 2) pinch(MotionEvent.ACTION_MOVE, s);
        touch(MotionEvent.ACTION_UP, 50);
        touch(MotionEvent.ACTION_DOWN, 50);
        assertTrue(TattooMakerEraser.paths.get(1).getPaint().getStrokeWidth() < 20);
    }

    @Test
    public void scaleBitmapLetterboxes() {
        // A 200 by 100 image fitted into 100 by 100 leaves gray bands above and below. A 100 by
        // 200 image gets gray bands left and right instead.
        Bitmap wide = eraser.scaleBitmap(fill(200, 100, BLUE), 100, 100);
        assertEquals(100, wide.getHeight());
        assertEquals(GRAY, wide.getPixel(50, 10));
        assertEquals(BLUE, wide.getPixel(50, 50));
        assertEquals(GRAY, wide.getPixel(50, 90));
        Bitmap tall = eraser.scaleBitmap(fill(100, 200, BLUE), 100, 100);
        assertEquals(GRAY, tall.getPixel(10, 50));
        assertEquals(BLUE, tall.getPixel(50, 50));
        assertEquals(GRAY, tall.getPixel(90, 50));
    }

    @Test
    public void cropTrimsTransparentBorder() {
        Bitmap b = fill(20, 20, 0);
        Canvas c = new Canvas(b);
        // The blue area spans x 4 to 9 and y 5 to 20, so the trim gives 5 by 15 with blue at both
        // corners. A fully transparent bitmap keeps its full width of 10.
        c.clipRect(4, 5, 9, 20);
        c.drawColor(BLUE);
        Bitmap out = CropTransparent.crop(b);
        assertEquals(5, out.getWidth());
        assertEquals(15, out.getHeight());
        assertEquals(BLUE, out.getPixel(0, 0));
        assertEquals(BLUE, out.getPixel(4, 14));
        assertEquals(10, CropTransparent.crop(fill(10, 10, 0)).getWidth());
    }

    @Test
    public void squareFrameLayoutIsSquare() {
        SquareFrameLayout square = new SquareFrameLayout(activity);
        // Measured at 300 by 100, the height is expected to follow the width.
        square.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(100, EXACTLY));
        assertEquals(300, square.getMeasuredHeight());
    }
}
