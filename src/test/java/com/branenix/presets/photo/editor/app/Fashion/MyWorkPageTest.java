/*
 * Tests the saved-work grid: which files it lists, opening the pager at a tapped image, share and
 * delete from a row, and the rescan on resume that REFRESH_FOLDER_LIST controls. Other tests reuse
 * the static storage and del helpers to point external storage at the save folder's grandparent
 * and start from an empty folder. Row buttons are hit with real touch events sent through the
 * list, so the list's own hit testing picks the row.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.branenix.presets.photo.editor.app.Fashion.Fragments.SavedImageList;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MyWorkPageTest {
    File dir = new File(ChangeConstants.Dir_saved_path);
    ActivityController<MyWorkPage> ctl;
    MyWorkPage page;
    RecyclerView rv;

    @Before
    public void setUp() {
        ChangeConstants.adcount = 0;
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        storage(dir);
    }

    /**
     * Sets the fake storage root two levels above the folder, clears FileProvider's cached path
     * setups so new uris use that root, then deletes and recreates the folder.
     */
    static void storage(File dir) {
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        del(dir);
        dir.mkdirs();
    }

    /**
     * Deletes depth-first, because File.delete does not remove a directory that still has
     * contents.
     */
    static void del(File f) {
        File[] k = f.listFiles();
        if (k != null) for (File c : k) del(c);
        f.delete();
    }

    /**
     * Creates an empty file; listing does not need image content.
     */
    File png(String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    void start() {
        ctl = Robolectric.buildActivity(MyWorkPage.class).setup();
        page = ctl.get();
        idle();
        rv = page.findViewById(R.id.recycler_view);
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Turns the button's centre into list coordinates by adding each ancestor's left and top up to
     * the list, then sends down and up 50 ms apart as a tap.
     */
    void tap(int item, int id) {
        View v = rv.getChildAt(item).findViewById(id);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View p = v; p != rv; p = (View) p.getParent()) {
            x += p.getLeft();
            y += p.getTop();
        }
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void listsOnlyTfpPngsAndOpensPagerAtTappedPosition() throws Exception {
        png("TFP_1.png");
        // A file in a subfolder counts too, while a non-TFP name and a TFP .jpg do not, so the
        // grid shows 2.
        png("sub/TFP_2.png");
        png("other.png");
        png("TFP_3.jpg");
        start();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.txt_nomedia).getVisibility());
        // The copy is taken before the click so the pager extras can be compared with the list the
        // grid was built from.
        ArrayList<String> list = new ArrayList<>(SavedImageList.fileList);
        rv.getChildAt(1).findViewById(R.id.img).performClick();
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageListPager.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("currentPos", -1));
        // Opening from the work grid uses tab type 2.
        assertEquals(2, i.getIntExtra("tabtype", -1));
        assertEquals(list, i.getStringArrayListExtra("imagepager"));
    }

    @Test
    public void emptyFolderShowsNoMediaText() {
        start();
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_nomedia).getVisibility());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void shareAndDeleteActOnTappedImage() throws Exception {
        png("TFP_1.png");
        png("TFP_2.png");
        start();
        String first = SavedImageList.fileList.get(0), second = SavedImageList.fileList.get(1);
        tap(1, R.id.ll_share);
        assertSharing(second);

        // A paused executor holds the rescan that delete starts, so the grid still shows its old
        // rows while the next tap runs.
        PausedExecutorService scan = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(scan);
        tap(1, R.id.ll_delete);
        assertFalse(new File(second).exists());
        assertEquals("Successfully Deleted.", ShadowToast.getTextOfLatestToast());
        // A tap while the rescan runs acts on the image the grid shows.
        tap(0, R.id.ll_share);
        assertSharing(first);
        // Running the held rescan and idling rebuilds the grid with the one remaining file.
        scan.runAll();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    void assertSharing(String path) {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().endsWith(new File(path).getName()));
    }

    @Test
    public void resumeRescansOnlyWhenPagerFlaggedRefresh() throws Exception {
        File f = png("TFP_1.png");
        start();
        // With the flag unset, resume keeps the stale count of 1 even though the file is gone.
        ctl.pause();
        f.delete();
        ctl.resume();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        ctl.pause();
        // This is the flag the pager sets after a delete; with it set, the next resume rescans and
        // shows 0.
        Utils.setPref(page, "REFRESH_FOLDER_LIST", 1);
        ctl.resume();
        idle();
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
