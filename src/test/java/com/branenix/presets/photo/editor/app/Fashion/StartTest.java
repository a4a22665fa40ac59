/*
 * Runs the app's start path offline. With both Wi-Fi and mobile network info cleared, setting up
 * Splash must start HomePage, which is then built from the captured intent. The printed lines show
 * which activity is on screen at each step.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Splash, offline, hands on to HomePage. README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomePage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both network types leaves no active network, so Splash takes its offline
        // path. The next intent is read straight after setup without idling the looper.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Showing: " + splash.getClass().getSimpleName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        System.out.println("Showing: " + home.getClass().getSimpleName());
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
    }
}
