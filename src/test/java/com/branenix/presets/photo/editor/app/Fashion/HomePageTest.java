/*
 * Drives the home screen through its buttons, the picker result and back-press handling, and reads
 * what each action launched from the Robolectric shadow's queue of started activities. Each read
 * consumes one queue entry, so every click is followed at once by its read and the assertions run
 * in click order. The back test advances the main looper clock to step past the window between two
 * presses.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.branenix.presets.photo.editor.app.Pics.PhotoPickerHelper.Config;
import com.branenix.presets.photo.editor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private HomePage home;
    private ShadowActivity sh;

    @Before
    public void start() {
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        sh = shadowOf(home);
    }

    /**
     * Returns the intent the click started, or null when nothing was queued.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return sh.getNextStartedActivity();
    }

    @Test
    public void buttonsStartTheirScreens() {
        assertEquals(MyWorkPage.class.getName(), click(R.id.btn_mywork).getComponent().getClassName());
        assertEquals(Privacy_policy.class.getName(), click(R.id.btn_privacy).getComponent().getClassName());
        // The share button starts a chooser whose EXTRA_INTENT is the real send, carrying the app
        // name as subject and text ending with "?id=" plus this package name.
        Intent share = click(R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + home.getPackageName()));
        home.findViewById(R.id.btn_photo).performClick();
        // The photo button uses startActivityForResult, so its request code is visible only
        // through the for-result queue.
        ShadowActivity.IntentForResult pick = sh.getNextStartedActivityForResult();
        assertEquals(Config.REQUEST_CODE_PICK_SINGLE_IMAGE, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
    }

    @Test
    public void pickedImageGoesToCropAndCancelStartsNothing() {
        home.findViewById(R.id.btn_photo).performClick();
        // The plain queue also yields the pick intent, and receiveResult needs that intent to
        // route results back under the matching request code.
        Intent pick = sh.getNextStartedActivity();
        // A canceled result must launch nothing.
        sh.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(sh.getNextStartedActivity());
        Uri uri = Uri.parse("content://media/external/images/media/5");
        // An OK result with the picked uri must open the crop screen with that uri, as a string,
        // under "image_uri".
        sh.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = sh.getNextStartedActivity();
        assertEquals(Crop.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri.toString(), crop.getStringExtra("image_uri"));
    }

    @Test
    public void backTwiceWithinDelayFinishes() {
        // The first press only shows a toast and does not finish.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2001 ms lets the window lapse, so the next press counts as a first press again
        // and still does not finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second press inside the window finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Advances the clock again so any delayed task the presses posted runs inside the test.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2001));
    }
}
