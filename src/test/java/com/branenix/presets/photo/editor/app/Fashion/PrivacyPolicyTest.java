/*
 * Opens the policy screen and checks that it loads the policy URL in its web view under a "Privacy
 * Policy" header, shows the shared progress dialog until the page-finished callback runs, and
 * finishes when back is tapped.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void loadsPolicyUnderHeaderAndDismissesDialogWhenLoaded() {
        Privacy_policy page = Robolectric.buildActivity(Privacy_policy.class).setup().get();
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals(ChangeConstants.Privacy_policy_url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.header_name)).getText().toString());
        assertTrue(Utils.progressDialog.isShowing());
        // The callback is called by hand because Robolectric's web view loads nothing on its own.
        shadowOf(web).getWebViewClient().onPageFinished(web, ChangeConstants.Privacy_policy_url);
        assertFalse(Utils.progressDialog.isShowing());
        page.findViewById(R.id.ll_back).performClick();
        // Idling lets any posted finish work run before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
