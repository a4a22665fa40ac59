/*
 * These tests cover EmojiPage, which lists a sticker type's folder and returns the chosen file's
 * path, and DownloadEmojis, which fetches a zip and unpacks it into that folder. A local
 * HttpServer on a free loopback port serves `body` and records each request path in `asked`.
 * Listener l counts the fail, started, running and completed callbacks in n[0] to n[3]. dir
 * creates folders under ChangeConstants.Dir_commn_path and records the highest newly created one
 * in `made`, which tearDown deletes recursively. zip builds archives whose entries hold repeatable
 * random bytes, so unpacked files can be compared byte for byte.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.DownloadData.DownloadEmojis;
import com.branenix.presets.photo.editor.app.Pics.DownloadData.DownloadingDialog;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EmojiPageTest {
    final List<File> made = new ArrayList<>();
    /**
     * The list is synchronized because the server handler adds to it on the server's own thread.
     */
    final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    final int[] n = new int[4];
    HttpServer server;
    byte[] body;
    final DownloadEmojis.OnTaskStateListner l = new DownloadEmojis.OnTaskStateListner() {
        public void onTaskFail() { n[0]++; }
        public void onTaskStarted() { n[1]++; }
        public void onTaskRunning() { n[2]++; }
        public void onTaskCompleted() { n[3]++; }
    };

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Port 0 lets the system choose a free port, which is read back through
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            asked.add(x.getRequestURI().toString());
            // When body is null, body.length throws before any headers are sent, so the request
            // fails. The second download in downloadShowsProgressAndUnzipsIntoFolder and the
            // proxied request in failedDownloadShowsEmptyMessageAndBackReturnsNothing rely on
            // this.
            x.sendResponseHeaders(200, body.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        for (File f : made) rm(f);
    }

    static void rm(File f) {
        File[] k = f.listFiles();
        if (k != null) for (File c : k) rm(c);
        f.delete();
    }

    File dir(String name) {
        File d = new File(ChangeConstants.Dir_commn_path + name), top = null;
        // The walk climbs until it reaches an existing ancestor, leaving top as the highest
        // missing directory. top stays null when d already exists, so cleanup removes only what
        // this test created.
        for (File f = d; !f.exists(); f = f.getParentFile()) top = f;
        if (top != null) made.add(top);
        d.mkdirs();
        return d;
    }

    static void png(File f, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            for (String s : names) {
                z.putNextEntry(new ZipEntry(s));
                z.write(data(s));
            }
        }
        return bo.toByteArray();
    }

    static byte[] data(String name) {
        byte[] b = new byte[3000];
        // Seeding with the name's hash makes data(s) return the same 3000 bytes each time, which
        // lets the unpacked files be checked.
        new java.util.Random(name.hashCode()).nextBytes(b);
        return b;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void await(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void eachTypeListsItsFolderAndTapHandsPathToEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EditerPageTest.offlineGlDevice();
        File photo = new File(app.getFilesDir(), "p.png");
        png(photo, 0xff808080);
        EditerPage ed = Robolectric.buildActivity(EditerPage.class,
                new Intent().putExtra("image_uri", photo.getPath())).setup().get();
        await(() -> ((ImageView) ed.findViewById(R.id.img_main_background)).getDrawable() != null);
        ViewGroup canvas = ed.findViewById(R.id.canvasView);
        ImageView frame = ed.findViewById(R.id.frame), blend = ed.findViewById(R.id.img_belanding);
        String[] types = {"frame", "emojis", "MEN", "WOMEN", "tattoo", "blend"};
        int[] buttons = {R.id.ll_frame, R.id.ll_sticker, R.id.ll_men, R.id.ll_women, R.id.ll_tattoo, R.id.ll_overly};
        int[] codes = {222, 333, 333, 333, 333, 666};
        for (int i = 0; i < types.length; i++) {
            File d = dir(types[i]);
            // k runs from 0 to i % 2 + 1, so even-indexed types get 2 PNGs and odd ones get 3,
            // each type in its own colour. An empty .zip is placed beside them, and the adapter
            // count excludes it.
            for (int k = 0; k <= i % 2 + 1; k++) png(new File(d, k + types[i] + ".png"), 0xff000000 | i * 40);
            new FileOutputStream(new File(d, types[i] + ".zip")).close();
        }
        assertNull(frame.getDrawable());
        assertNull(blend.getDrawable());
        for (int i = 0; i < types.length; i++) {
            int stickers = canvas.getChildCount();
            ed.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
            assertEquals(EmojiPage.class.getName(), r.intent.getComponent().getClassName());
            assertEquals(codes[i], r.requestCode);
            // The recorded intent is launched by hand, since Robolectric does not start the
            // requested activity itself.
            EmojiPage page = Robolectric.buildActivity(EmojiPage.class, r.intent).setup().get();
            idle();
            RecyclerView rv = page.findViewById(R.id.recycler_view);
            assertEquals(types[i], i % 2 + 2, rv.getAdapter().getItemCount());
            assertEquals(View.GONE, page.findViewById(R.id.txt_empty).getVisibility());
            // Measure and layout give the RecyclerView children, so item 1 exists to be clicked.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            rv.getChildAt(1).performClick();
            assertTrue(page.isFinishing());
            Intent res = shadowOf(page).getResultIntent();
            // The expected path shows the item at index 1 is the file named "1<type>.png".
            assertEquals(ChangeConstants.Dir_commn_path + types[i] + "/1" + types[i] + ".png",
                    res.getStringExtra("emoji_path"));
            shadowOf(ed).receiveResult(r.intent, shadowOf(page).getResultCode(), res);
            // Code 333 adds a sticker view to the canvas. Codes 222 and 666 set the frame or blend
            // image and add no child.
            if (codes[i] == 333) {
                await(() -> canvas.getChildCount() == stickers + 1);
            } else {
                ImageView target = codes[i] == 222 ? frame : blend;
                await(() -> target.getDrawable() != null);
                assertEquals(stickers, canvas.getChildCount());
            }
        }
        assertNotNull(frame.getDrawable());
        assertEquals(View.VISIBLE, ed.findViewById(R.id.ll_overlay).getVisibility());
    }

    @Test
    public void failedDownloadShowsEmptyMessageAndBackReturnsNothing() throws Exception {
        dir("t6none");
        ProxySelector old = ProxySelector.getDefault();
        // Every URL is routed through the local server as an HTTP proxy, and select logs the full
        // URL. body is null in this test, so the request fails. The default selector is restored
        // in the finally block so later tests are unaffected.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) {
                asked.add(u.toString());
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
            }

            public void connectFailed(URI u, SocketAddress a, IOException e) {
            }
        });
        EmojiPage page;
        try {
            // The EMOJI_TYPE preference selects the folder. t6none exists but holds nothing, so
            // the page starts a download of t6none.zip.
            Utils.setPref(RuntimeEnvironment.getApplication(), "EMOJI_TYPE", "t6none");
            page = Robolectric.buildActivity(EmojiPage.class).setup().get();
            idle();
        } finally {
            ProxySelector.setDefault(old);
        }
        assertEquals(ChangeConstants.URL + "t6none.zip", asked.get(0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recycler_view).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Leaving with back, without choosing anything, gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    DownloadEmojis download(String folder) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        return new DownloadEmojis(a, true, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + folder + ".zip",
                folder + ".zip", folder, l);
    }

    @Test
    public void downloadShowsProgressAndUnzipsIntoFolder() throws Exception {
        File d = dir("t6dl");
        body = zip("a.png", "b.png");
        download("t6dl").execute();
        // The dialog is taken before idling, while it is still the latest shown.
        DownloadingDialog dialog = (DownloadingDialog) ShadowDialog.getLatestDialog();
        idle();
        // Requests are compared as a set, so repeated requests for the same path would also pass.
        assertEquals(Collections.singleton("/t6dl.zip"), new java.util.HashSet<>(asked));
        assertEquals("100 %", ((TextView) dialog.findViewById(R.id.progress)).getText().toString());
        assertEquals("Downloading Items...", ((TextView) dialog.findViewById(R.id.txt_roung_pg_title)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(1, n[1]);
        assertEquals(1, n[3]);
        assertEquals(0, n[0]);
        for (String s : new String[]{"a.png", "b.png"})
            assertArrayEquals(data(s), Files.readAllBytes(new File(d, s).toPath()));
        // The expected directory is the app cache directory followed by the folder name, so
        // Dir_commn_path resolves under getCacheDir here.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "t6dl"), d);
        body = null;
        download("t6dl").execute();
        idle();
        // With body null the second download reports one failure, and the completed count stays 1.
        assertEquals(1, n[0]);
        assertEquals(1, n[3]);
    }

    @Test
    public void zipEntryOutsideFolderIsRejected() throws Exception {
        File d = dir("t6bad");
        File out = new File(ChangeConstants.Dir_commn_path + "t6x.png");
        made.add(out);
        // The entry "../t6x.png" would land outside the folder. The whole download fails, nothing
        // is written there, and even a.png is absent, leaving only t6bad.zip.
        body = zip("a.png", "../t6x.png");
        download("t6bad").execute();
        idle();
        assertEquals(0, n[3]);
        assertEquals(1, n[0]);
        assertFalse(out.exists());
        assertEquals(Arrays.asList("t6bad.zip"), Arrays.asList(d.list()));
    }

    @Test
    public void dialogCancelCancelsTask() throws Exception {
        File d = dir("t6cancel");
        body = zip("a.png");
        // The paused executor holds background work until runAll, so the cancel click happens
        // before the download starts. No request is made and the folder stays empty.
        PausedExecutorService ex = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(ex);
        DownloadEmojis task = download("t6cancel");
        task.execute();
        DownloadingDialog dialog = (DownloadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_cancel).performClick();
        ex.runAll();
        idle();
        assertTrue(task.isCancelled());
        assertFalse(dialog.isShowing());
        assertTrue(asked.isEmpty());
        assertEquals(0, n[3]);
        assertEquals(0, d.list().length);
    }
}
