/*
 * These Robolectric tests exercise EditerPage, launched with a solid 60x40 PNG of colour PHOTO on
 * a device shadowed as offline and reporting GLES 2. start relaunches the activity and awaits the
 * main image, and click and idle drain the main looper after each action. pick stands in for a
 * picker round trip: it clicks a button, checks the request code of the recorded intent and feeds
 * back an OK result with a path extra. draw, px and mid render views or bitmaps so colours can be
 * sampled, and near compares them per channel within 3. The tests cover drag and pinch, colour
 * adjustments, the light gradient panel, stickers, frame and blend layers, saving and the filter
 * strip.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.Pics.stickerview.StickerView;
import com.branenix.presets.photo.editor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditerPageTest {
    /**
     * The adjustment expectations start from this colour. Brightness at progress 150, for example,
     * lifts (100, 150, 200) to (150, 200, 250).
     */
    static final int PHOTO = Color.rgb(100, 150, 200);
    EditerPage ed;

    /** An offline device with GLES 2, as GPUImage asks for. */
    static void offlineGlDevice() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both the Wi-Fi and mobile entries set to null, lookups for either network type find
        // nothing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @Before
    public void setUp() throws Exception {
        offlineGlDevice();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        start();
    }

    void start() throws Exception {
        // The extra is a plain file path, not a URI string.
        Intent i = new Intent().putExtra("image_uri", png("photo.png", 60, 40, PHOTO));
        ed = Robolectric.buildActivity(EditerPage.class, i).setup().get();
        ImageView img = v(R.id.img_main_background);
        await(() -> img.getDrawable() != null);
    }

    String png(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    void await(BooleanSupplier c) throws Exception {
        // The wait lasts at most 1000 rounds of 10 ms. The final assertion fails the test if the
        // condition never becomes true.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    <T extends View> T v(int id) {
        return ed.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }

    void vis(int want, int... ids) {
        for (int id : ids) assertEquals(want, v(id).getVisibility());
    }

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int px(View v, float fx, float fy) {
        Bitmap b = draw(v);
        // Fractions 0..1 map onto the pixel indices, so 1 picks the last column or row. For
        // example, fx 0.5 on a 101-wide bitmap samples column 50.
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
    }

    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) v(R.id.img_main_background)).getDrawable()).getBitmap();
    }

    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static void near(int want, int got) {
        String m = Integer.toHexString(want) + " vs " + Integer.toHexString(got);
        // s takes the values 0, 8, 16 and 24, which select the blue, green, red and alpha bytes.
        // Each byte may differ by up to 3.
        for (int s = 0; s <= 24; s += 8) assertEquals(m, want >> s & 255, got >> s & 255, 3);
    }

    void pick(int button, int code, String key, String path) {
        click(button);
        // This takes the intent recorded by startActivityForResult. receiveResult then delivers
        // the answer to the activity's onActivityResult.
        ShadowActivity.IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        shadowOf(ed).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra(key, path));
        idle();
    }

    @Test
    public void photoLoadsAndDragMovesIt() {
        ImageView img = v(R.id.img_main_background);
        assertEquals(60, shown().getWidth());
        assertEquals(40, shown().getHeight());
        near(PHOTO, mid(shown()));
        touch(img, MotionEvent.ACTION_DOWN, 10, 10);
        touch(img, MotionEvent.ACTION_MOVE, 40, 30);
        // A single finger moving from (10, 10) to (40, 30) translates the image by exactly that
        // delta.
        assertEquals(30f, img.getTranslationX(), 0.01f);
        assertEquals(20f, img.getTranslationY(), 0.01f);
        // The pointer index 1 sits in the action's upper bits, so this is the second finger going
        // down.
        img.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 140, 100));
        img.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 100, 180));
        // Pointer 0 stays at (100, 100). Pointer 1 moves from (140, 100), distance 40 at 0°, to
        // (100, 180), distance 80 at 90°, giving scale 2 and rotation 90.
        assertEquals(2f, img.getScaleX(), 1e-3);
        assertEquals(2f, img.getScaleY(), 1e-3);
        assertEquals(90f, img.getRotation(), 1e-3);
    }

    static MotionEvent two(int action, float x, float y) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = pc[0].y = 100;
        pc[1].x = x;
        pc[1].y = y;
        // This builds one event carrying both pointers, with x and y precision 1 and no edge flags
        // or source.
        return MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void adjustmentsPreviewCancelAndSave() throws Exception {
        int[] ids = {R.id.ll_img_brightness, R.id.ll_img_contrast, R.id.ll_img_saturation,
                R.id.ll_img_exposure, R.id.ll_img_hue};
        int[] want = {Color.rgb(150, 200, 250), Color.rgb(86, 161, 236), Color.rgb(79, 154, 229),
                Color.rgb(141, 212, 255), Color.rgb(200, 122, 186)};
        for (int i = 0; i < ids.length; i++) {
            // Each adjustment after the first runs on a fresh activity, so the effect saved in the
            // previous round does not stack.
            if (i > 0) start();
            ImageView img = v(R.id.img_main_background);
            SeekBar bar = v(R.id.seekbar_adjust);
            click(R.id.ll_adjestment);
            click(ids[i]);
            vis(VISIBLE, R.id.ll_adj, R.id.ll_adjustSeekbar);
            bar.setProgress(150);
            // The preview is read from the rendered view. After saving, the colour filter is gone
            // and the new colour lives in the bitmap itself.
            near(want[i], px(img, .5f, .5f));
            click(R.id.img_cancel);
            vis(GONE, R.id.ll_adjustSeekbar);
            // Cancel hides the seekbar and resets the progress to 100, the neutral point, so the
            // view shows PHOTO again.
            assertEquals(100, bar.getProgress());
            near(PHOTO, px(img, .5f, .5f));
            click(ids[i]);
            bar.setProgress(150);
            click(R.id.img_saveEffect);
            assertNull(img.getColorFilter());
            near(want[i], mid(shown()));
        }
    }

    @Test
    public void lightPanelSwitchColoursDirectionAndOpacity() {
        View g = v(R.id.gradientView);
        int[] parts = {R.id.gradientView, R.id.ll_light_slide, R.id.ll_light_opacity, R.id.ll_rotate};
        click(R.id.ll_shadow);
        vis(VISIBLE, R.id.ll_light_control);
        vis(VISIBLE, parts);
        click(R.id.switch_effect);
        vis(GONE, parts);
        click(R.id.switch_effect);
        vis(VISIBLE, parts);
        // slide taps at a fraction along the track between its rounded ends. Each end is inset by
        // the radius r, half the slider's height.
        slide(R.id.shade_slider1, 1 / 3f);
        slide(R.id.shade_slider2, 2 / 3f);
        // After choosing the colours, green is at the top and blue at the bottom. Each rotate
        // click then turns the gradient a quarter: green left, blue top, blue left, and back to
        // green top after four clicks.
        near(Color.GREEN, px(g, .5f, 0));
        near(Color.BLUE, px(g, .5f, 1));
        click(R.id.img_rotate);
        near(Color.GREEN, px(g, 0, .5f));
        near(Color.BLUE, px(g, 1, .5f));
        click(R.id.img_rotate);
        near(Color.BLUE, px(g, .5f, 0));
        click(R.id.img_rotate);
        near(Color.BLUE, px(g, 0, .5f));
        click(R.id.img_rotate);
        near(Color.GREEN, px(g, .5f, 0));
        // The default opacity is 100/255. Progress 51 gives 51 / 255 = 0.2.
        assertEquals(100 / 255f, g.getAlpha(), 1e-4);
        ((SeekBar) v(R.id.seek_light_opacity)).setProgress(51);
        assertEquals(.2f, g.getAlpha(), 1e-4);
    }

    void slide(int id, float f) {
        View s = v(id);
        float r = s.getHeight() / 2f;
        tap(s, r + (s.getWidth() - 2 * r) * f, r);
    }

    @Test
    public void stickersTextFocusOpacityAndDelete() throws Exception {
        RelativeLayout canvas = v(R.id.canvasView);
        int n = canvas.getChildCount();
        // An empty path adds no sticker and leaves the sticker opacity control hidden.
        pick(R.id.ll_sticker, 333, "emoji_path", "");
        vis(GONE, R.id.ll_opacity_sticker);
        pick(R.id.ll_sticker, 333, "emoji_path", png("a.png", 80, 80, Color.RED));
        // A real emoji pick also records "emojis" as the EMOJI_TYPE preference.
        assertEquals("emojis", Utils.getPref(ed, "EMOJI_TYPE", ""));
        vis(VISIBLE, R.id.ll_opacity_sticker);
        await(() -> canvas.getChildCount() == n + 1);
        pick(R.id.ll_text, 444, "text_path", png("t.png", 30, 30, Color.BLUE));
        assertEquals(n + 2, canvas.getChildCount());
        // a is the 80x80 emoji sticker and t is the 30x30 text sticker added after it. cx and cy
        // are t's centre.
        StickerView a = (StickerView) canvas.getChildAt(n), t = (StickerView) canvas.getChildAt(n + 1);
        idle();
        int cx = t.getWidth() / 2, cy = t.getHeight() / 2;
        near(Color.BLUE, draw(t).getPixel(cx, cy));
        near(Color.RED, draw(t).getPixel(cx - 15, cy - 15));
        ((SeekBar) v(R.id.seek_opacity)).setProgress(51);
        assertEquals(.2f, t.getAlpha(), 1e-4);
        assertEquals(1f, a.getAlpha(), 0);
        // Two taps at the same point are needed. The first leaves both stickers, and the second
        // removes a, so t shifts down to index n.
        tap(canvas, cx - 38, cy - 38);
        assertEquals(n + 2, canvas.getChildCount());
        tap(canvas, cx - 38, cy - 38);
        assertEquals(n + 1, canvas.getChildCount());
        assertSame(t, canvas.getChildAt(n));
        // Dragging from the text sticker's centre moves it 40 right, and its old centre becomes
        // fully transparent.
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 40, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + 40, cy);
        near(Color.BLUE, draw(t).getPixel(cx + 40, cy));
        assertEquals(0, draw(t).getPixel(cx, cy));
        // This drag starts 15 right and 15 down from the moved sticker's centre (cx + 40, cy),
        // which is its bottom-right corner. Blue afterwards reaches (cx + 15, cy + 25), outside
        // the sticker's earlier 30x30 bounds.
        touch(canvas, MotionEvent.ACTION_DOWN, cx + 55, cy + 15);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 70, cy + 30);
        touch(canvas, MotionEvent.ACTION_UP, cx + 70, cy + 30);
        near(Color.BLUE, draw(t).getPixel(cx + 15, cy + 25));
        tap(canvas, 5, 5);
        tap(canvas, cx + 11, cy - 29);
        // The tap on an empty spot and the tap near the sticker leave the count unchanged.
        assertEquals(n + 1, canvas.getChildCount());
    }

    @Test
    public void frameAndBlendResultsFillTheirLayers() throws Exception {
        ImageView frame = v(R.id.frame), blend = v(R.id.img_belanding);
        SeekBar bar = v(R.id.seek_overlay);
        // Frames use request code 222 and come back under the "emoji_path" key like stickers.
        pick(R.id.ll_frame, 222, "emoji_path", png("f.png", 20, 20, Color.GREEN));
        await(() -> frame.getDrawable() != null);
        near(Color.GREEN, px(frame, .5f, .5f));
        bar.setProgress(51);
        pick(R.id.ll_overly, 666, "emoji_path", png("o.png", 20, 20, Color.YELLOW));
        assertEquals("blend", Utils.getPref(ed, "EMOJI_TYPE", ""));
        vis(VISIBLE, R.id.ll_overlay);
        // Picking a blend resets the shared overlay bar to 255 and the blend alpha to 1, even
        // though the bar had been set to 51.
        assertEquals(255, bar.getProgress());
        assertEquals(1f, blend.getAlpha(), 1e-4);
        await(() -> blend.getDrawable() != null);
        near(Color.YELLOW, px(blend, .5f, .5f));
        bar.setProgress(51);
        assertEquals(.2f, blend.getAlpha(), 1e-4);
    }

    @Test
    public void nextSavesComposedFrameAndOpensShare() throws Exception {
        pick(R.id.ll_text, 444, "text_path", png("t.png", 10, 10, Color.BLUE));
        long t0 = System.currentTimeMillis() / 1000;
        click(R.id.ll_next);
        Intent share = shadowOf(ed).getNextStartedActivity();
        assertEquals(SharePage.class.getName(), share.getComponent().getClassName());
        File f = new File(share.getStringExtra("image_uri"));
        // The result is written to ChangeConstants.Dir_saved_path and named TFP_<seconds>.png.
        assertEquals(new File(ChangeConstants.Dir_saved_path), f.getParentFile());
        long t = Long.parseLong(f.getName().replaceAll("^TFP_(\\d+)\\.png$", "$1"));
        assertTrue(t >= t0 && t <= System.currentTimeMillis() / 1000);
        Bitmap saved = BitmapFactory.decodeFile(f.getPath());
        View main = v(R.id.layout_main_frame);
        // The saved image is a rendering of the whole layout_main_frame at its on-screen size.
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        // The centre shows the text sticker and 20 pixels lower shows the photo. Row 1 is black,
        // outside the letterboxed photo.
        near(Color.BLUE, mid(saved));
        near(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2 + 20));
        near(Color.BLACK, saved.getPixel(saved.getWidth() / 2, 1));
        assertTrue(ed.isFinishing());
    }

    @Test
    public void filterStripSelectsButLookupNeedsGpu() {
        click(R.id.ll_insta);
        vis(VISIBLE, R.id.effects_hor);
        RecyclerView rv = v(R.id.effects_layout);
        idle();
        // The strip holds 21 filters, with row 0 selected at first.
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals(VISIBLE, sel(rv, 0));
        assertEquals(GONE, sel(rv, 2));
        Bitmap photo = shown();
        // Tapping a lookup filter reaches native GPUImage code that is not loaded here, so the tap
        // throws with an UnsatisfiedLinkError cause. The selection and the progress dialog change
        // before that, and the shown bitmap stays the same instance.
        RuntimeException e = assertThrows(RuntimeException.class, () -> tapRow(rv, 2));
        assertTrue(e.getCause() instanceof UnsatisfiedLinkError);
        idle();
        assertEquals(GONE, sel(rv, 0));
        assertEquals(VISIBLE, sel(rv, 2));
        assertTrue(Utils.progressDialog.isShowing());
        assertSame(photo, shown());
        // Choosing row 0 hides the progress dialog and keeps the original bitmap instance.
        tapRow(rv, 0);
        idle();
        assertEquals(VISIBLE, sel(rv, 0));
        assertFalse(Utils.progressDialog.isShowing());
        assertSame(photo, shown());
    }

    static int sel(RecyclerView rv, int i) {
        return rv.getChildAt(i).findViewById(R.id.iv_selected).getVisibility();
    }

    static void tapRow(RecyclerView rv, int i) {
        View c = rv.getChildAt(i);
        // The tap is dispatched to the RecyclerView at the child's centre rather than by clicking
        // the row view.
        tap(rv, c.getX() + c.getWidth() / 2f, c.getY() + c.getHeight() / 2f);
    }
}
