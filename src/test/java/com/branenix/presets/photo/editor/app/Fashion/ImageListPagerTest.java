/*
 * Drives the full-screen image pager for local files (tab type 2, save hidden) and for remote URLs
 * (tab type 1, delete hidden): swiping, sharing, sending to a registered target package, deleting
 * with a confirm dialog, saving downloads and pinch zoom. AsyncTask work runs inline, and each
 * test starts from an emptied save folder under a fake external storage root, so every file there
 * comes from the test. Remote tests serve a small red PNG from a local HTTP server that is stopped
 * after each test. The shared file is identified by the last path segment of the stream uri inside
 * the chooser's send intent.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListPagerTest {
    /**
     * The same folder the app saves into; it is wiped and recreated before each test.
     */
    File dir = new File(ChangeConstants.Dir_saved_path);
    ImageListPager page;
    HttpServer server;

    @Before
    public void setUp() {
        // Resets a static counter that otherwise carries over between tests in the same process.
        ChangeConstants.adcount = 0;
        // With the inline executor, AsyncTask work finishes during the click that starts it, so
        // the toast or file is ready when the click helper returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        MyWorkPageTest.storage(dir);
        // Registers an activity that resolves image sends under the package the status button
        // targets, so an intent narrowed to that package can be started.
        ResolveInfo wa = new ResolveInfo();
        wa.activityInfo = new ActivityInfo();
        wa.activityInfo.packageName = "com.whatsapp";
        wa.activityInfo.name = "Send";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), wa);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /**
     * Encodes an 8x8 solid red bitmap; the save test later checks for red at pixel (0,0) of the
     * saved copy.
     */
    static byte[] png() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes real PNG bytes so the pager can decode the file.
     */
    String file(String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(png());
        }
        return f.getPath();
    }

    /**
     * Passes the paths under "imagepager", the start page as "currentPos" and the mode as
     * "tabtype", then lets the looper settle.
     */
    void start(int pos, int tab, String... paths) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageListPager.class)
                .putStringArrayListExtra("imagepager", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("currentPos", pos).putExtra("tabtype", tab);
        page = Robolectric.buildActivity(ImageListPager.class, i).setup().get();
        idle();
    }

    /**
     * Running 100 ms of the main looper lets posted work and short delays finish; start and click
     * rely on it.
     */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Share and status both go through a chooser; this returns the inner send intent.
     */
    Intent shared() {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * For local and downloaded images alike, the uri's last path segment is the file name.
     */
    static String stream(Intent send) {
        return send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment();
    }

    @Test
    public void swipeSetsImageForShareAndWhatsappStatus() throws Exception {
        String a = file("TFP_a.png"), b = file("TFP_b.png");
        start(1, 2, a, b);
        ViewPager pager = page.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, page.findViewById(R.id.ll_save).getVisibility());
        // After swiping to page 0, share and status must both use that page's file, not the start
        // page's.
        pager.setCurrentItem(0);
        click(R.id.ll_share);
        assertEquals("TFP_a.png", stream(shared()));
        click(R.id.ll_status);
        Intent send = shared();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("TFP_a.png", stream(send));
    }

    @Test
    public void deleteAsksYesNoAndLastDeleteCloses() throws Exception {
        String a = file("TFP_a.png"), b = file("TFP_b.png");
        start(0, 2, a, b);
        ViewPager pager = page.findViewById(R.id.pager);
        // A negative answer keeps the file; a positive one deletes it, shows a toast, sets
        // REFRESH_FOLDER_LIST to 1 and shrinks the adapter to one page.
        answer(R.id.ll_delete, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(a).exists());
        answer(R.id.ll_delete, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(a).exists());
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Utils.getPref(page, "REFRESH_FOLDER_LIST", 0));
        assertEquals(1, pager.getAdapter().getCount());
        click(R.id.ll_share);
        // The remaining image becomes current, so share now sends b.
        assertEquals("TFP_b.png", stream(shared()));
        assertFalse(page.isFinishing());
        // Deleting the last image finishes the screen.
        answer(R.id.ll_delete, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(b).exists());
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the confirm dialog from the given button, presses the chosen dialog button, then
     * checks the dialog closed.
     */
    void answer(int id, int button) {
        click(id);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void remoteImageDownloadsForSaveShareAndStatus() throws Exception {
        byte[] body = png();
        // Port 0 takes any free port; the URL reads the real port back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        start(0, 1, "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
        assertEquals(View.GONE, page.findViewById(R.id.ll_delete).getVisibility());
        // Save downloads into the folder as TFP_ followed by digits and .png, and the progress
        // dialog must be closed afterwards.
        click(R.id.ll_save);
        assertEquals("Successfully Saved.", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("TFP_\\d+\\.png"));
        byte[] got = Files.readAllBytes(saved[0].toPath());
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(got, 0, got.length).getPixel(0, 0));
        assertFalse(Utils.progressDialog.isShowing());
        // A later save on the same screen, a second on, keeps the first file.
        for (long s = System.currentTimeMillis() / 1000; s == System.currentTimeMillis() / 1000; )
            Thread.sleep(20);
        // Share on a remote image downloads again with a different toast and writes a second file
        // under a new name instead of pointing at the first.
        click(R.id.ll_share);
        assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
        String second = stream(shared());
        assertNotEquals(saved[0].getName(), second);
        assertEquals(2, dir.listFiles().length);
        // Status sends a downloaded file that exists in the folder to the registered package.
        click(R.id.ll_status);
        Intent send = shared();
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(new File(dir, stream(send)).exists());
    }

    @Test
    public void remoteDownloadFailureAndOfflineSaySo() {
        // Nothing is expected to listen on loopback port 9, so the download fails, nothing is
        // shared and no file is written.
        start(0, 1, "http://127.0.0.1:9/p.png");
        click(R.id.ll_share);
        assertEquals("Something Went Wrong!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(0, dir.listFiles().length);
        // Once offline, save stops with its own toast and writes nothing.
        AdsTest.offline();
        click(R.id.ll_save);
        assertEquals("Please Connect the Internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void pinchSpreadZoomsPageImage() throws Exception {
        start(0, 2, file("TFP_a.png"));
        ImageView img = page.findViewById(R.id.imageView);
        // The drawable arrives asynchronously; this polls up to 250 times, about 20 ms apart,
        // until it appears.
        for (int i = 0; i < 250 && img.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        float before = scale(img);
        // The two fingers start 28.3 px apart (100,100 and 120,120) and move to 80,80 and 160,160,
        // which is 113.1 px apart; that ratio of 4 is the scale expected, within 1%.
        img.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // The index shifted into the action marks pointer 1 as the one going down.
        img.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 120));
        img.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 80, 80, 160, 160));
        assertEquals(before * 4, scale(img), before * 0.01f);
    }

    /**
     * Reads only the x scale from the image matrix.
     */
    static float scale(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    /**
     * Builds a multi-pointer event from x,y pairs; each pointer's id equals its index, so later
     * events keep tracking the same fingers.
     */
    static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new PointerProperties();
            pp[i].id = i;
            pc[i] = new PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
