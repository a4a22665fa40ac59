/*
 * Tests how the Splash activity handles its settings request and reply under Robolectric in three
 * ways: a real network attempt, an empty reply fed straight into its response handler, and direct
 * parsing of a settings JSON. The before and after hooks snapshot every non-final public static
 * field of ChangeConstants and restore it afterwards. DisplayMoreAppsData writes into that shared
 * static state, and without the restore its values would leak into later tests. Each test ends by
 * checking either which activity Splash starts next or which static values it wrote.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Holds the mutable public statics of ChangeConstants, keyed by reflective Field. It is filled
     * before each test and written back after it.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    /**
     * Field-name prefixes for the five ad slots. The JSON keys use the lower-case form and the
     * ChangeConstants fields the upper-case form, so "A" maps to a_type in JSON and to the field
     * A_type.
     */
    private static final String[] SLOTS = {"A", "B", "N", "I", "R"};

    @Before
    public void save() throws Exception {
        // getFields returns only public fields, so private statics are not captured. Final fields
        // are skipped because they cannot be set back. get(null) works because these fields are
        // static.
        for (Field f : ChangeConstants.class.getFields())
            if (!Modifier.isFinal(f.getModifiers())) saved.put(f, f.get(null));
    }

    @After
    public void restore() throws Exception {
        // Writes each saved value back so that one test's writes to ChangeConstants do not reach
        // the next test.
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
    }

    @Test
    public void failedSettingsRequestOpensHomePage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked as connected so that Splash goes on to send its settings request. The
        // test relies on that request failing in the test run and expects HomePage to be started
        // anyway.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // Polls for up to 1000 rounds of 20 ms, about 20 seconds, because the reply arrives
        // asynchronously. Each round sleeps, drains the main looper so posted callbacks run, and
        // then checks whether an activity was started.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptySettingsReplyOpensHomePage() throws Exception {
        // The activity is built but not created, so no request starts, and the response handler is
        // driven by hand instead.
        Splash splash = Robolectric.buildActivity(Splash.class).get();
        // The handler is a non-public inner class, reached by its binary name with the $
        // separator. Its constructor takes the enclosing Splash as the outer instance, and
        // setAccessible is needed before calling it.
        Constructor<?> handler = Class.forName(Splash.class.getName() + "$MyUpdateAppDataResponseHandler")
                .getDeclaredConstructor(Splash.class);
        handler.setAccessible(true);
        ((AsyncHttpResponseHandler) handler.newInstance(splash)).onSuccess(200, null, new byte[0]);
        // A 200 status with an empty body and null headers must still lead to HomePage.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds one settings entry whose values are derived from n so that the assertions can tell
     * entries apart. For n = 1, app_update is "1" and app_counter is "2", and slot k gets type
     * 11+k, loader 21+k and ids such as a11m and a11x for k = 0. Every number is written as a JSON
     * string.
     */
    private static String entry(String url, int n) {
        StringBuilder s = new StringBuilder("{\"appUrl\":\"" + url + "\",\"app_update\":\"" + n
                + "\",\"app_counter\":\"" + (n + 1) + "\"");
        for (int k = 0; k < 5; k++) {
            String p = SLOTS[k].toLowerCase();
            s.append(String.format(",\"%1$s_type\":\"%2$d\",\"%1$s_loader\":\"%3$d\","
                    + "\"%1$s_admob_id\":\"%1$s%2$dm\",\"%1$s_adx_id\":\"%1$s%2$dx\"", p, n + 10 + k, n + 20 + k));
        }
        return s + "}";
    }

    @Test
    public void displayMoreAppsDataAppliesOnlyThisAppsEntry() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).get();
        // An empty idioms list must leave every saved static exactly as the snapshot taken in
        // save() recorded it.
        splash.DisplayMoreAppsData("{\"idioms\":[]}");
        for (Map.Entry<Field, Object> e : saved.entrySet()) assertEquals(e.getValue(), e.getKey().get(null));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Two entries are given, one keyed by this app's package name and one by another name.
        // Only the first entry (n = 1) may be applied, so values from n = 50, such as App_update
        // 50, must not appear.
        splash.DisplayMoreAppsData("{\"idioms\":[" + entry(pkg, 1) + "," + entry("other.app", 50) + "]}");
        assertEquals(1, ChangeConstants.App_update);
        assertEquals(2, ChangeConstants.App_counter);
        for (int k = 0; k < 5; k++) {
            String s = SLOTS[k], p = s.toLowerCase();
            // Fields are read by name, for example A_type for k = 0 expecting 11. Both sides are
            // compared as boxed objects, so the fields must hold int values for the comparison to
            // pass.
            assertEquals(11 + k, ChangeConstants.class.getField(s + "_type").get(null));
            assertEquals(21 + k, ChangeConstants.class.getField(s + "_loader").get(null));
            assertEquals(p + (11 + k) + "m", ChangeConstants.class.getField(s + "_admob_id").get(null));
            assertEquals(p + (11 + k) + "x", ChangeConstants.class.getField(s + "_adx_id").get(null));
        }
    }
}
