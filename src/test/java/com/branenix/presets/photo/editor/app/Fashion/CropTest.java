/*
 * These Robolectric tests drive the Crop activity with a generated 300x200 PNG whose pixel colours
 * encode their own coordinates, so the colour of a cropped pixel shows where the crop began. start
 * launches the activity with the file's URI string and pumps the main looper until the
 * CropImageView holds a drawable. tap clicks a view and drains the looper, and drag turns
 * source-pixel positions into view touches. The tests cover the ratio buttons, the back button,
 * saving through next, handle and move drags, and a missing input file.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import com.branenix.presets.photo.editor.app.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private File png;
    private Crop crop;
    private CropImageView view;

    @Before
    public void setUp() throws Exception {
        // Any AsyncTask the activity starts then runs inline on the calling thread, so its results
        // are posted before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 300; x++) b.setPixel(x, y, Color.rgb(x % 256, y, 0));
        png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void start(File f) throws InterruptedException {
        crop = Robolectric.buildActivity(Crop.class,
                new Intent().putExtra("image_uri", Uri.fromFile(f).toString())).setup().get();
        view = crop.findViewById(R.id.cropimageview);
        // The wait lasts at most 500 rounds of 10 ms. It ends as soon as a drawable appears, and
        // it is skipped entirely when the file does not exist, so the missing-file test does not
        // wait.
        for (int i = 0; i < 500 && view.getDrawable() == null && f.exists(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void tap(int id) {
        crop.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void ratioButtonsSetCropModeAndBackCloses() throws Exception {
        start(png);
        // Before any ratio button is tapped, the crop is 200 wide, the image's full height.
        assertEquals(200, view.getCroppedBitmap().getWidth());
        // Each row holds a button id, the expected width and the expected height. Sizes fit the
        // ratio inside 300x200 and truncate: 4:3 at height 200 gives 266.67, so 266; 16:9 at width
        // 300 gives 168.75, so 168; 9:16 gives 112.5, so 112.
        int[][] cases = {{R.id.free_crop_btn, 300, 200}, {R.id.crop_11_btn, 200, 200},
                {R.id.crop_43_btn, 266, 200}, {R.id.crop_169_btn, 300, 168},
                {R.id.crop_34_btn, 150, 200}, {R.id.crop_916_btn, 112, 200}};
        for (int[] c : cases) {
            tap(c[0]);
            Bitmap cut = view.getCroppedBitmap();
            assertEquals(c[1] + "x" + c[2], cut.getWidth() + "x" + cut.getHeight());
        }
        tap(R.id.ll_back);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void nextWritesCroppedPngAndOpensEditor() throws Exception {
        start(png);
        // The file name carries a seconds timestamp, so it must fall between this value and the
        // time read after the save.
        long before = System.currentTimeMillis() / 1000;
        tap(R.id.crop_169_btn);
        tap(R.id.ll_next);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditerPage.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("image_uri"));
        assertEquals(crop.getFilesDir(), out.getParentFile());
        // This strips "cropped_" and ".png" and keeps only the digits.
        long secs = Long.parseLong(out.getName().replaceAll("cropped_(\\d+)\\.png", "$1"));
        assertTrue(secs >= before && secs <= System.currentTimeMillis() / 1000);
        Bitmap saved = TextPageTest.decode(out.getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(168, saved.getHeight());
        // Red 0 means the crop starts at column 0. Green 16 means it starts at row 16, which is
        // (200 - 168) / 2, so the 16:9 frame is centred vertically.
        assertEquals(Color.rgb(0, 16, 0), saved.getPixel(0, 0));
        assertTrue(crop.isFinishing());
    }

    /** Drags from source pixel (x, y) of the image by (dx, dy) source pixels, as FIT_CENTER shows it. */
    private void drag(int x, int y, int dx, int dy) {
        // s is the FIT_CENTER scale and the offsets centre the letterboxed image. For a 600x600
        // view, s = 2, the image fills 600x400 at y offset 100, and source (50, 0) becomes view
        // (100, 100).
        float s = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        float vx = (view.getWidth() - 300 * s) / 2 + x * s, vy = (view.getHeight() - 200 * s) / 2 + y * s;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx, vy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, vx + dx * s, vy + dy * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx + dx * s, vy + dy * s, 0));
    }

    @Test
    public void cornerHandlesResizeFrameAndDragInsideMovesIt() throws Exception {
        start(png);
        tap(R.id.crop_11_btn);
        // The expected values show the default 1:1 frame spanning x 50..250 shrinking to 160x160
        // at (90, 40). The square keeps the smaller move of 40 on both axes.
        drag(50, 0, 60, 40);
        Bitmap square = view.getCroppedBitmap();
        assertEquals("160x160", square.getWidth() + "x" + square.getHeight());
        assertEquals(Color.rgb(90, 40, 0), square.getPixel(0, 0));
        tap(R.id.free_crop_btn);
        // Dragging the bottom-right corner far outside the image leaves the frame clamped to the
        // image's 300 width.
        drag(300, 200, 500, 500);
        assertEquals(300, view.getCroppedBitmap().getWidth());
        // Moving the top-left corner 290 right does not shrink the width to 10, because a minimum
        // width holds. The 10-pixel move down cuts the height to 190.
        drag(0, 0, 290, 10);
        assertTrue(view.getCroppedBitmap().getWidth() > 10);
        assertEquals(190, view.getCroppedBitmap().getHeight());
        tap(R.id.free_crop_btn);
        // Dragging the corner in gives a frame of 0..200 by 0..150. The drag from inside then
        // moves it by (20, 10), so the saved corners read rgb(20, 10, 0) and rgb(219, 159, 0).
        drag(300, 200, -100, -50);
        drag(100, 100, 20, 10);
        tap(R.id.ll_next);
        File out = new File(shadowOf(crop).getNextStartedActivity().getStringExtra("image_uri"));
        assertTrue(out.getName().matches("cropped_\\d+\\.png"));
        Bitmap saved = TextPageTest.decode(out.getPath());
        assertEquals("200x150", saved.getWidth() + "x" + saved.getHeight());
        assertEquals(Color.rgb(20, 10, 0), saved.getPixel(0, 0));
        assertEquals(Color.rgb(219, 159, 0), saved.getPixel(199, 149));
    }

    @Test
    public void nextWithoutImageOpensEditorWithoutPath() throws Exception {
        // For a file that does not exist, start returns at once. Next still opens the editor, with
        // no image_uri extra.
        start(new File(png.getParent(), "missing.png"));
        tap(R.id.ll_next);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditerPage.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("image_uri"));
    }
}
