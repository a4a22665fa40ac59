/*
 * Covers helpers in Utils and ChangeConstants on a plain AppCompatActivity with native graphics.
 * The areas tested are typed preferences, bitmap saving and view snapshots, folders under
 * ChangeConstants paths, package checks and share intents, formatting and screen sizes, and Gson
 * models. Tests that create files or folders remove them again. sent() unpacks the chooser each
 * share helper starts, so every share check can verify type, text and target.
 */
package com.branenix.presets.photo.editor.app.Pics;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.branenix.presets.photo.editor.app.Pics.objects.ImageListResponse;
import com.branenix.presets.photo.editor.app.Pics.objects.MetaValuesData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    Activity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void prefsByType() {
        Utils.setPref(a, "s", "v");
        Utils.setPref(a, "i", 7);
        Utils.setPref(a, "l", 8L);
        Utils.setPref(a, "b", Boolean.TRUE);
        // Values are stored in the preferences file named after the package, opened in private
        // mode (0).
        assertEquals("v", a.getSharedPreferences(a.getPackageName(), 0).getString("s", null));
        assertEquals("v", Utils.getPref(a, "s", "d"));
        // Each key is read back with a default of the same type it was stored with.
        assertEquals(7, Utils.getPref(a, "i", 0));
        assertEquals(8L, Utils.getPref(a, "l", 0L));
        assertTrue(Utils.getPref(a, "b", Boolean.FALSE));
        // delPref removes one key and leaves the others. ClearAllPreference removes them all, so
        // later reads return the defaults.
        Utils.delPref(a, "s");
        assertEquals("d", Utils.getPref(a, "s", "d"));
        assertEquals(7, Utils.getPref(a, "i", 0));
        Utils.ClearAllPreference(a);
        assertEquals(0, Utils.getPref(a, "i", 0));
        assertFalse(Utils.getPref(a, "b", Boolean.FALSE));
    }

    @Test
    public void savePicturePngAndJpg() throws Exception {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String png = Utils.savePicture(a, b, "p", 100, "png");
        String jpg = Utils.savePicture(a, b, "j", 90, "jpg");
        // Files are written to Dir_saved_path under the given name plus the given extension, for
        // example p.png.
        assertEquals(new File(ChangeConstants.Dir_saved_path, "p.png").toString(), png);
        // 0x89 is the first byte of the PNG signature and 0xFF the first byte of a JPEG start
        // marker, so each call wrote the requested format.
        assertEquals(0x89, head(png));
        assertEquals(0xFF, head(jpg));
        assertTrue(jpg.endsWith("j.jpg"));
    }

    static int head(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return in.read();
        }
    }

    /**
     * A green background and a fixed 40 by 30 layout give each snapshot a known size and a known
     * centre colour.
     */
    static <V extends View> V laidOut(V v) {
        v.setBackgroundColor(Color.GREEN);
        v.measure(makeMeasureSpec(40, EXACTLY), makeMeasureSpec(30, EXACTLY));
        v.layout(0, 0, 40, 30);
        return v;
    }

    @Test
    public void cacheBitmapOfLaidOutViews() {
        // A view that was never measured or laid out yields null.
        assertNull(Utils.getCacheBitMap(new FrameLayout(a)));
        Bitmap[] shots = {Utils.getCacheBitMap(laidOut(new RelativeLayout(a))),
                Utils.getCacheBitMap(laidOut(new FrameLayout(a))),
                Utils.getCacheBitMap(laidOut(new ImageView(a)))};
        for (Bitmap s : shots) {
            assertEquals(40, s.getWidth());
            assertEquals(30, s.getHeight());
            // The centre pixel (20, 15) must show the green background for each of the three view
            // types.
            assertEquals(Color.GREEN, s.getPixel(20, 15));
        }
    }

    @Test
    public void filesAndFolders() {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // saveCropTattoo needs tattoo/00_My_Tattoo under the common path, and the test confirms it
        // returns null while that folder is missing.
        File common = new File(ChangeConstants.Dir_commn_path), tattoo = new File(common, "tattoo/00_My_Tattoo");
        boolean hadCommon = common.exists();
        assertFalse(tattoo.exists());
        assertNull(Utils.saveCropTattoo(a, b));
        assertTrue(tattoo.mkdirs());
        String saved = Utils.saveCropTattoo(a, b), temp = Utils.saveCropTattooTemp(a, b, "t8");
        // Cropped tattoos are saved in that folder with an AA_ prefix. Temp copies go straight
        // into the common path as the given name plus .data.
        assertTrue(saved.startsWith(tattoo.getPath() + "/AA_"));
        assertEquals(ChangeConstants.Dir_commn_path + "t8.data", temp);
        assertTrue(new File(saved).length() > 0 && new File(temp).delete() && new File(saved).delete());
        assertTrue(tattoo.delete() && tattoo.getParentFile().delete());
        // The common folder is removed only if this test created it. In that case the test also
        // checks that a temp save then returns null.
        if (!hadCommon && common.delete()) assertNull(Utils.saveCropTattooTemp(a, b, "t8"));
        // With external storage mounted, getOutputMediaFile creates a TFP folder at the storage
        // root and returns a file there named with digits and .jpg.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File out = Utils.getOutputMediaFile();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "TFP"), out.getParentFile());
        assertTrue(out.getParentFile().isDirectory());
        assertTrue(out.getName().matches("\\d+\\.jpg"));
    }

    @Test
    public void packagesAndShareIntents() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(p);
        // Only the package registered with the shadow package manager counts as installed.
        assertTrue(Utils.isAppInstalled(a, "com.whatsapp"));
        assertFalse(Utils.isAppInstalled(a, "com.none"));
        for (String pkg : new String[]{"com.other", "com.whatsapp"}) {
            ResolveInfo r = new ResolveInfo();
            r.activityInfo = new ActivityInfo();
            r.activityInfo.packageName = pkg;
            r.activityInfo.name = pkg + ".Send";
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("image/*"), r);
        }
        File f = new File(a.getFilesDir(), "x.png");
        new FileOutputStream(f).close();
        // The expected share text is share_text, then a colon and a newline, then the store
        // address with this package id. The second argument of getShareText leaves it unchanged
        // here.
        String text = a.getString(com.branenix.presets.photo.editor.app.R.string.share_text)
                + ":\nhttps://play.google.com/store/apps/details?id=" + a.getPackageName();
        assertEquals(text, ChangeConstants.getShareText(a, "x"));

        // A partial package name is enough to select the matching registered sender. A name that
        // matches none leaves the intent without a package.
        ChangeConstants.shareImageDialog(a, f.getPath(), "com.whats");
        Intent in = sent(null, "image/*", text);
        assertEquals("com.whatsapp", in.getPackage());
        // The file is shared as a content URI from the app's .provider authority under its files
        // path, ending in x.png.
        assertEquals("content://" + a.getPackageName() + ".provider/files/x.png",
                in.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        ChangeConstants.shareImageDialog(a, f.getPath(), "org.none");
        assertNull(sent(null, "image/*", text).getPackage());
        ChangeConstants.ShareImage(a, f.getPath());
        assertNotNull(sent(null, "image/*", text).getParcelableExtra(Intent.EXTRA_STREAM));
        ChangeConstants.ShareVideo(a, f.getPath());
        assertNotNull(sent(null, "video/*", text).getParcelableExtra(Intent.EXTRA_STREAM));
        ChangeConstants.shareAppUrl(a);
        // shareAppUrl starts its chooser for result with request code 108 and shares text/plain.
        sent(108, "text/plain", text);
    }

    /**
     * Takes the next started activity, or the next one started for result when a request code is
     * given. It requires a chooser wrapping ACTION_SEND with the given type, the given text and a
     * fixed subject, and returns the wrapped intent.
     */
    Intent sent(Integer requestCode, String type, String text) {
        Intent chooser;
        if (requestCode == null) {
            chooser = shadowOf(a).getNextStartedActivity();
        } else {
            org.robolectric.shadows.ShadowActivity.IntentForResult r =
                    shadowOf(a).getNextStartedActivityForResult();
            assertEquals(requestCode.intValue(), r.requestCode);
            chooser = r.intent;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent in = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, in.getAction());
        assertEquals(type, in.getType());
        assertEquals(text, in.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Presets Photo Editor", in.getStringExtra(Intent.EXTRA_SUBJECT));
        return in;
    }

    @Test
    @Config(qualifiers = "w333dp-h700dp-mdpi")
    public void formatSizesAndFonts() {
        // GregorianCalendar months start at 0, so month 0 formats as 01 in the pattern.
        long t = new GregorianCalendar(2020, 0, 2, 3, 4).getTimeInMillis();
        assertEquals("02/01/2020 03:04", Utils.format(t, "dd/MM/yyyy HH:mm"));
        // The qualifiers fix the screen at 333 by 700 dp at mdpi, where one dp is one px. The
        // percentage forms drop the fraction: 33 percent of 333 is 109.89, which becomes 109, and
        // 50 percent of 700 is 350.
        assertEquals(333, Utils.getDeviceWidth(a));
        assertEquals(109, Utils.getDeviceWidth(a, 33));
        assertEquals(700, Utils.getDeviceHeight(a));
        assertEquals(350, Utils.getDeviceHeight(a, 50));
        assertNotNull(Utils.getNormal(a));
        assertNotNull(Utils.getBold(a));
    }

    @Test
    public void gsonModels() {
        // The JSON key photo fills photoList, and an entry without url_o keeps it null.
        ImageListResponse r = new Gson().fromJson("{\"stat\":\"ok\",\"photoset\":{\"total\":2,"
                + "\"pages\":\"1\",\"photo\":[{\"id\":\"9\",\"url_o\":\"http://h/a_o.jpg\"},"
                + "{\"id\":\"10\"}]}}", ImageListResponse.class);
        assertEquals("ok", r.stat);
        assertEquals(2, r.photoset.total);
        assertEquals("1", r.photoset.pages);
        assertEquals(2, r.photoset.photoList.size());
        assertEquals("http://h/a_o.jpg", r.photoset.photoList.get(0).url_o);
        assertNull(r.photoset.photoList.get(1).url_o);
        // In MetaValuesData, the idioms array fills addDatas, and its values stay strings.
        MetaValuesData m = new Gson().fromJson(
                "{\"idioms\":[{\"a_type\":\"2\",\"i_admob_id\":\"x\"}]}", MetaValuesData.class);
        assertEquals("2", m.addDatas.get(0).a_type);
        assertEquals("x", m.addDatas.get(0).i_admob_id);
    }
}
