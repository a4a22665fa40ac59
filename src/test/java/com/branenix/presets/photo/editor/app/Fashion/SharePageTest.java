/*
 * Tests the share screen opened for a saved PNG path: it shows the image and a home icon, and each
 * app button sends the file through a chooser as a content uri. Setup points storage at a fresh
 * save folder and writes a 60x40 PNG there before the activity starts. The install helper
 * registers a package with an activity that accepts image sends, so each test controls which
 * targets exist.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;


import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePageTest {
    /**
     * The content uri every share button is expected to send for the saved file.
     */
    private static final String URI =
            "content://com.branenix.presets.photo.editor.app.provider/saved/TFP_1.png";
    private SharePage page;
    private final File png = new File(ChangeConstants.Dir_saved_path, "TFP_1.png");

    @Before
    public void setUp() throws Exception {
        MyWorkPageTest.storage(png.getParentFile());
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page = Robolectric.buildActivity(SharePage.class,
                new Intent().putExtra("image_uri", png.getPath())).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        png.delete();
    }

    private void install(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(page.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /**
     * Every button goes through a chooser whose inner intent is an image send of the same uri.
     */
    private Intent share(int id) {
        page.findViewById(id).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(URI), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void imageAndHomeIconShowAndBackWorks() throws Exception {
        ImageView img = page.findViewById(R.id.img_share);
        // The image loads asynchronously; this polls up to 500 times, about 10 ms apart.
        for (int i = 0; i < 500 && img.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(img.getDrawable());
        assertTrue(page.findViewById(R.id.img_right).isShown());
        page.findViewById(R.id.ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachButtonNarrowsToItsInstalledApp() throws Exception {
        int[] ids = {R.id.share_facebook, R.id.share_whatup, R.id.share_instagram,
                R.id.share_gplus, R.id.share_twitter};
        String[] pkgs = {"com.facebook.katana", "com.whatsapp", "com.instagram.android",
                "com.google.android.apps.plus", "com.twitter.android"};
        // All targets are installed first, so each button must pick the package at its own index.
        for (String p : pkgs) install(p);
        for (int i = 0; i < ids.length; i++) assertEquals(pkgs[i], share(ids[i]).getPackage());
    }

    @Test
    public void missingAppAndOtherShareToAnyApp() throws Exception {
        // With one package installed, a button whose app is absent sends with no package, so any
        // app can take it; the other-share button leaves it unset too.
        install("com.whatsapp");
        assertNull(share(R.id.share_facebook).getPackage());
        assertNull(share(R.id.share_other).getPackage());
    }
}
