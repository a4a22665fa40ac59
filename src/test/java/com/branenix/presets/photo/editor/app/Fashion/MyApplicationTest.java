/*
 * Checks the application's app-open ad entry points without a network: for each A_type from 1 to
 * 4, showing the ad must call the completion listener at once, and a foreground start with type 3
 * must begin one load. A_type is a static field shared by the whole process, so its value is
 * captured when the test object is built and restored after each test.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final int aType = ChangeConstants.A_type;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        ChangeConstants.A_type = aType;
    }

    @Test
    public void appOpenAdCompletesAtOnceForEveryTypeAndFolderExists() {
        // The save folder already exists before any screen opens.
        assertTrue(new File(ChangeConstants.Dir_saved_path).isDirectory());
        Activity a = Robolectric.buildActivity(HomePage.class).setup().get();
        final int[] done = {0};
        MyApplication.OnShowAdCompleteListener l = new MyApplication.OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {
                done[0]++;
            }
        };
        // Two calls per type each add one completion, so after type t the count is 2t, e.g. 8
        // after type 4.
        for (int t = 1; t <= 4; t++) {
            ChangeConstants.A_type = t;
            app.showAdIfAvailable(a, l);
            app.showAdIfAvailable(a, l);
            assertEquals(2 * t, done[0]);
            // Drains anything the calls posted before the next type starts.
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void foregroundStartLoadsAppOpenAd() throws Exception {
        ChangeConstants.A_type = 3;
        // Starting the lifecycle initializer lets the process lifecycle report a start when the
        // activity comes up, and that start triggers the load.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(HomePage.class).setup();
        // Reads the private counter by reflection; one foreground start should give exactly one
        // load.
        Field loads = MyApplication.class.getDeclaredField("adcountADSA");
        loads.setAccessible(true);
        assertEquals(1, loads.get(app));
    }
}
