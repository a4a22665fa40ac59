/*
 * Drives the TextPage activity through its UI under Robolectric with native graphics, so text
 * measuring, drawing and PNG encoding produce real pixels. start builds the page from an intent
 * and finds its text view. tap clicks a button and returns the latest dialog, and find and press
 * locate a labelled view inside that dialog and click it. The tests cover the input dialog, font
 * gallery, colour bar, size picker and style dialog. They also cover the Next button, which either
 * returns a PNG path as a result or, when text_lines is given, saves a file and opens EditerPage.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPageTest {
    /**
     * Set by start(), so every test must call start before using the page or the text view.
     */
    private TextPage page;
    private TextView text;

    /**
     * Idling the main looper runs anything posted during setup before the text view is looked up.
     */
    private void start(Intent in) {
        page = Robolectric.buildActivity(TextPage.class, in).setup().get();
        shadowOf(getMainLooper()).idle();
        text = page.findViewById(R.id.textView);
    }

    /**
     * Returns Robolectric's most recent dialog, which is an older one if this click opened none.
     */
    private Dialog tap(int id) {
        page.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first view of type c. When label is given, the view's displayed
     * text must match it exactly, and the view is cast to TextView, so c must then be TextView or
     * a subclass. Returns null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> c, String label) {
        if (c.isInstance(v) && (label == null || label.equals(((TextView) v).getText().toString())))
            return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c, label);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Matches buttons by their displayed text, such as "DONE", and requires the dialog to be
     * dismissed after the click.
     */
    private void press(Dialog d, String label) {
        find(d.getWindow().getDecorView(), TextView.class, label).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    /**
     * Builds a single-pointer event whose down time and event time are both t, with no meta state.
     */
    private void touch(View v, int action, float x, float y, long t) {
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void inputDialogTakesTypedTextOnlyOnDone() {
        start(new Intent());
        String before = text.getText().toString();
        // Tapping the text itself opens the input dialog, and cancelling must leave the text
        // unchanged. The second round opens the same dialog from the inputKet view and confirms
        // it.
        Dialog d = tap(R.id.textView);
        find(d.getWindow().getDecorView(), EditText.class, null).setText("Hello");
        press(d, "CANCEL");
        assertEquals(before, text.getText().toString());
        d = tap(R.id.inputKet);
        find(d.getWindow().getDecorView(), EditText.class, null).setText("Hello");
        press(d, "DONE");
        assertEquals("Hello", text.getText().toString());
    }

    @Test
    public void fontListColourBarAndSizePickerChangeText() {
        start(new Intent());
        tap(R.id.btn_font);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fontLayout).getVisibility());
        pickMono();

        tap(R.id.btn_textColor);
        // Opening the colour panel hides the font panel, and opening the style panel later hides
        // the colour panel.
        assertEquals(View.GONE, page.findViewById(R.id.fontLayout).getVisibility());
        View bar = page.findViewById(R.id.colorSeekBar);
        // A touch at the bar's centre is expected to select cyan.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, SystemClock.uptimeMillis());
        assertEquals(Color.CYAN, text.getCurrentTextColor());

        tap(R.id.btn_textStyle);
        assertEquals(View.GONE, page.findViewById(R.id.ll_color).getVisibility());
        NumberPicker picker = page.findViewById(R.id.number_picker);
        float size = text.getTextSize();
        // Drags upward 100 px in ten 10 px steps spread over 1000 ms, then lifts the finger, which
        // sets the picker flinging.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(picker, MotionEvent.ACTION_DOWN, x, y, t);
        for (int i = 1; i <= 10; i++) touch(picker, MotionEvent.ACTION_MOVE, x, y - 10 * i, t + 100 * i);
        touch(picker, MotionEvent.ACTION_UP, x, y - 100, t + 1100);
        View decor = page.getWindow().getDecorView(); // drawn frames run the fling
        Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Stops once the text size changes, or after 300 frames of 16 ms, about 4.8 s of looper
        // time.
        for (int i = 0; i < 300 && text.getTextSize() == size; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(c);
        }
        // The picker must have left value 1, and the text size in pixels must equal the value
        // times scaledDensity, so the value is applied as sp. For example, value 20 with
        // scaledDensity 2 gives 40 px.
        assertNotEquals(1, picker.getValue());
        assertEquals(picker.getValue() * page.getResources().getDisplayMetrics().scaledDensity,
                text.getTextSize(), 0.01f);
    }

    /**
     * Clicks position 2 with id 2 in the font gallery, the entry that assertMono expects to be
     * font3.ttf.
     */
    private void pickMono() {
        ((Gallery) page.findViewById(R.id.fontGallery)).performItemClick(null, 2, 2);
        assertMono();
    }

    private void assertMono() {
        // Compares the width of a string mixing narrow and wide glyphs, which differs between
        // typefaces. A reference Paint using font3.ttf at the same size must match it to within
        // 0.01 px.
        Paint mono = new Paint();
        mono.setTextSize(text.getTextSize());
        mono.setTypeface(Typeface.createFromAsset(page.getAssets(), "fonts/font3.ttf"));
        assertEquals(mono.measureText("iiWW"), text.getPaint().measureText("iiWW"), 0.01f);
    }

    @Test
    public void styleDialogSetsBoldNormalItalicKeepingFont() {
        start(new Intent());
        pickMono();
        // After BOLD and then NORMAL, assertMono checks that changing the style kept the chosen
        // font.
        press(tap(R.id.btn_normal_bold_font), "BOLD");
        assertTrue(text.getTypeface().isBold());
        press(tap(R.id.btn_normal_bold_font), "NORMAL");
        assertEquals(Typeface.NORMAL, text.getTypeface().getStyle());
        assertMono();
        press(tap(R.id.btn_normal_bold_font), "ITALIC");
        assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
    }

    @Test
    public void nextReturnsPngOfText() {
        start(new Intent());
        View box = page.findViewById(R.id.textviewLayout);
        // With no text_lines extra, Next finishes the page with RESULT_OK and a text_path extra
        // pointing to Nature_0.png in the files directory.
        tap(R.id.ll_next);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String path = shadowOf(page).getResultIntent().getStringExtra("text_path");
        assertEquals(new File(page.getFilesDir(), "Nature_0.png").getPath(), path);
        Bitmap png = decode(path);
        // The saved PNG must have the text box's exact size and contain at least one colorPrimary
        // pixel.
        assertEquals(box.getWidth(), png.getWidth());
        assertEquals(box.getHeight(), png.getHeight());
        assertTrue(hasColour(png, page.getResources().getColor(R.color.colorPrimary)));
    }

    /**
     * Turns IOException into AssertionError so callers need no throws clause. decodeStream can
     * return null for unreadable data.
     */
    static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses an exact ARGB match, so blended edge pixels do not count, and one exact pixel is enough
     * to return true.
     */
    private static boolean hasColour(Bitmap b, int c) {
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == c) return true;
        return false;
    }

    @Test
    public void textLinesShowAndNextSavesThenOpensEditor() {
        // The inline executor runs AsyncTask work on the calling thread, so the save and the start
        // of EditerPage both finish within the tap.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        start(new Intent().putExtra("text_lines", "Hi there"));
        assertEquals("Hi there", text.getText().toString());
        tap(R.id.ll_next);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EditerPage.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("image_uri");
        // The file must sit directly under Dir_saved_path and be named TFP_ followed by digits and
        // .png. quote makes the path's characters match literally, and the path itself is the
        // failure message.
        assertTrue(path, path.matches(Pattern.quote(ChangeConstants.Dir_saved_path) + "TFP_\\d+\\.png"));
        assertTrue(hasColour(decode(path), page.getResources().getColor(R.color.colorPrimary)));
        assertTrue(page.isFinishing());
        // Deletes the saved file so the output directory does not grow across runs.
        new File(path).delete();
    }

    @Test
    public void failedSaveStaysOnPage() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        start(new Intent().putExtra("text_lines", "Hi there"));
        File dir = new File(ChangeConstants.Dir_saved_path);
        // Emptying and removing the save directory makes the save fail, after which the page must
        // stay open and start nothing. listFiles returns null for a missing directory, so this
        // test needs the directory to exist after start.
        for (File f : dir.listFiles()) f.delete();
        assertTrue(dir.delete());
        tap(R.id.ll_next);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
