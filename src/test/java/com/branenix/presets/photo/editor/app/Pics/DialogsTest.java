/*
 * Checks AlertDialogManager's dialogs and toast, and ExitStrategy's timer, on a plain
 * AppCompatActivity. shown() takes the latest dialog and requires it to be visible. click()
 * presses one button, runs the main looper so the click's work completes, and requires both the
 * button's text colour and that the dialog has closed.
 */
package com.branenix.presets.photo.editor.app.Pics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Activity a;
    AlertDialogManager m = new AlertDialogManager();

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    AlertDialog shown() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    void click(AlertDialog d, int which) {
        Button b = d.getButton(which);
        // Every button in these dialogs is expected to have this exact ARGB text colour.
        assertEquals(0xFF3F51B5, b.getCurrentTextColor());
        b.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void alertDialogOkClosesAndFinishesWhenAsked() {
        // With both boolean arguments false, OK closes the dialog but leaves the activity running.
        // With both true, OK also finishes the activity.
        m.showAlertDialog(a, "hello", false, false);
        AlertDialog first = shown();
        assertEquals("hello", ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        click(first, AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.isFinishing());
        m.showAlertDialog(a, "bye", true, true);
        click(shown(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noInternetDialogSettingsAndCancel() {
        m.showNointernetSettingDialog(a, "T", "M");
        AlertDialog d = shown();
        // Showing the dialog again while one is visible must dismiss the first, so only one
        // no-internet dialog is on screen at a time.
        m.showNointernetSettingDialog(a, "T", "M");
        assertFalse(d.isShowing());
        // The negative button starts nothing. The positive button starts Wi-Fi settings for result
        // with request code 0.
        click(shown(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        m.showNointernetSettingDialog(a, "T", "M");
        click(shown(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, r.intent.getAction());
        assertEquals(0, r.requestCode);
        m.showAlertToast(a, "toast");
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitWindowOpensAndCloses() {
        // canExit is true straight after the call and still true at 1999 ms of looper time. It
        // turns false at exactly 2000 ms, which pins the boundary to the given delay.
        ExitStrategy.startExitDelay(2000);
        assertTrue(ExitStrategy.canExit());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(ExitStrategy.canExit());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(ExitStrategy.canExit());
    }
}
