/*
 * Robolectric checks of the ad setup on five screens, driven by the static ChangeConstants fields
 * B_type, B_loader, I_type and the ad counters. Each case sets those fields and builds a screen
 * from the same intent through create. finish then runs the screen to visible with the main looper
 * drained, and asserts that txt_ad is gone and neither Utils progress dialog is showing. Beyond
 * that, the banner tests inspect the view put into frmAdView, the interstitial test the counters
 * left behind, and the offline test the hidden ad area.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final Class<?>[] SCREENS = {MyWorkPage.class, ImageListPager.class, SharePage.class,
            TextPage.class, EditerPage.class};
    Context app = RuntimeEnvironment.getApplication();
    String img;

    @Before
    public void setUp() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Reports OpenGL ES 2.0 (major version in the high 16 bits) as the device configuration.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        img = new File(app.getFilesDir(), "TFP_1.png").getPath();
        // Reset here too, because the ChangeConstants fields are static and may hold values left
        // by earlier tests.
        reset();
    }

    @After
    public void reset() {
        ChangeConstants.B_type = 2;
        ChangeConstants.B_loader = 1;
        ChangeConstants.I_type = 2;
        ChangeConstants.adcount = 0;
        ChangeConstants.adcountADSBanner = 0;
        ChangeConstants.adcountADSI = 0;
    }

    ActivityController<? extends Activity> create(Class<?> c) {
        // The dialogs are static, so clearing them keeps a dialog from an earlier screen from
        // counting for this one.
        Utils.progressDialog = null;
        Utils.progressDialog2 = null;
        ArrayList<String> list = new ArrayList<>();
        list.add(img);
        // Every screen gets the same extras: the image path as image_uri, a one-item imagepager
        // list and tabtype 2.
        Intent i = new Intent(app, c).putExtra("image_uri", img)
                .putStringArrayListExtra("imagepager", list).putExtra("tabtype", 2);
        // Only created here; finish later starts, resumes and shows it.
        return Robolectric.buildActivity((Class<? extends Activity>) c, i).create();
    }

    static boolean shown(Activity a) {
        // A gone txt_ad placeholder is what these tests count as content shown.
        return a.findViewById(R.id.txt_ad).getVisibility() == View.GONE;
    }

    static boolean open(Dialog d) {
        return d != null && d.isShowing();
    }

    Activity finish(ActivityController<? extends Activity> ctl, String what) {
        ctl.start().resume().visible();
        // Runs the work posted to the main looper, so callbacks queued during start complete
        // before the checks.
        shadowOf(getMainLooper()).idle();
        Activity a = ctl.get();
        assertTrue(what, shown(a));
        assertFalse(what, open(Utils.progressDialog) || open(Utils.progressDialog2));
        return a;
    }

    @Test
    public void bannerTypesAndLoadersEndWithContentShown() {
        Class<?>[] banner = {AdView.class, AdManagerAdView.class, AdManagerAdView.class, null};
        for (Class<?> c : SCREENS) {
            for (int type = 1; type <= 4; type++) {
                for (int loader = 0; loader <= 1; loader++) {
                    String what = c.getSimpleName() + " B_type " + type + " B_loader " + loader;
                    ChangeConstants.B_type = type;
                    ChangeConstants.B_loader = loader;
                    ChangeConstants.adcount = 0;
                    ChangeConstants.adcountADSBanner = 0;
                    ActivityController<? extends Activity> ctl = create(c);
                    // Only a waiting case leaves the placeholder up and progressDialog open after
                    // create: loader 1 with banner types 1 to 3, except on SharePage. Example:
                    // MyWorkPage with B_type 2 and B_loader 1 waits; the same screen with B_loader
                    // 0, or with B_type 4, does not.
                    boolean waits = loader == 1 && type < 4 && c != SharePage.class;
                    assertEquals(what, !waits, shown(ctl.get()));
                    assertEquals(what, waits, open(Utils.progressDialog));
                    Activity a = finish(ctl, what);
                    ViewGroup frm = a.findViewById(R.id.frmAdView);
                    // Type 4 expects no child. Type 3 expects AdManagerAdView because
                    // adcountADSBanner was reset to 0 for this case.
                    assertEquals(what, banner[type - 1] == null ? 0 : 1, frm.getChildCount());
                    if (banner[type - 1] != null) {
                        assertEquals(what, banner[type - 1], frm.getChildAt(0).getClass());
                        // A banner refresh calls back again: the content is not built anew.
                        a.findViewById(R.id.txt_ad).setVisibility(View.VISIBLE);
                        // The banner's listener is read by reflection from its adListener field
                        // and called directly.
                        AdListener l = ReflectionHelpers.getField(frm.getChildAt(0), "adListener");
                        l.onAdLoaded();
                        l.onAdFailedToLoad(null);
                        assertFalse(what, shown(a));
                    }
                }
            }
        }
    }

    @Test
    public void bannerType3AlternatesAdxThenAdmob() {
        ChangeConstants.B_type = 3;
        // adcountADSBanner is not reset between the two screens, so the second creation takes the
        // other network.
        for (Class<?> want : new Class<?>[]{AdManagerAdView.class, AdView.class}) {
            ViewGroup frm = finish(create(MyWorkPage.class), "").findViewById(R.id.frmAdView);
            assertEquals(want, frm.getChildAt(0).getClass());
        }
    }

    @Test
    public void interstitialAfterAppCounterResetsCounterAndEndsWithContent() {
        for (Class<?> c : SCREENS) {
            for (int type = 1; type <= 4; type++) {
                String what = c.getSimpleName() + " I_type " + type;
                ChangeConstants.I_type = type;
                // adcount starts at App_counter in every case; the asserts below then check the
                // counters each I_type leaves.
                ChangeConstants.adcount = ChangeConstants.App_counter;
                ChangeConstants.adcountADSI = 0;
                ActivityController<? extends Activity> ctl = create(c);
                assertTrue(what, shown(ctl.get()));
                assertEquals(what, type < 4, Utils.progressDialog2 != null);
                finish(ctl, what);
                assertEquals(what, 2, ChangeConstants.adcount);
                assertEquals(what, type == 3 ? 1 : 0, ChangeConstants.adcountADSI);
            }
        }
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for both Wi-Fi and mobile makes the shadow report no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @Test
    public void offlineHidesAdAreaAndShowsContent() {
        offline();
        ChangeConstants.adcount = ChangeConstants.App_counter;
        for (Class<?> c : SCREENS) {
            ActivityController<? extends Activity> ctl = create(c);
            assertTrue(c.getSimpleName(), shown(ctl.get()));
            assertNull(Utils.progressDialog2);
            // Offline, the whole ll_ad area is gone, not just the txt_ad placeholder.
            assertEquals(View.GONE, finish(ctl, "").findViewById(R.id.ll_ad).getVisibility());
        }
    }
}
