/*
 * Loads a full-screen interstitial ad and shows it as soon as it arrives, on either the AdMob or
 * the Ad Manager (ADX) network, chosen by the shared static ChangeConstants.I_type. Subclass
 * screens call loadAd, which resets the shared ad counter and dispatches to LoadAdmobFull or
 * LoadAdxFull. Each of those opens a progress dialog, requests the ad, closes the dialog when the
 * request ends and shows a loaded ad on the given activity. The loaded ad stays in an instance
 * field until it is dismissed or fails to show, and while that field is non-null no new request is
 * made on that network.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Utils;

public class LocalActivity extends AppCompatActivity {

    /**
     * Static and shared by every screen; subclasses assign it in onCreate, so it refers to the
     * most recently created screen rather than to this instance.
     */
    public static Context mcontext;
    /**
     * Runtime class name, so a screen that does not declare its own TAG logs under its own full
     * class name.
     */
    public String TAG = getClass().getName();
    /**
     * Non-null from the moment an AdMob ad loads until that ad is dismissed or fails to show;
     * LoadAdmobFull skips any request while it is set.
     */
    public InterstitialAd interstitialAdmob;
    /**
     * Same role as interstitialAdmob, for the ADX ad handled by LoadAdxFull.
     */
    public AdManagerInterstitialAd interstitialAdx;
    public Handler handler = new Handler();

    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Setting adcount to 1 restarts the shared counter that MyWorkPage compares with App_counter
     * before requesting the next interstitial.
     */
    public void loadAd(Activity activity) {
        ChangeConstants.adcount = 1;
        // Any I_type other than 1, 2 or 3 matches no loading branch, so no ad is requested.
        if (ChangeConstants.I_type == 4) {

            // No Ads Show
        } else if (ChangeConstants.I_type == 3) {
            // Alternate between Admob and ADX
            ChangeConstants.adcountADSI++;
            // adcountADSI is incremented before the test, so the network alternates between calls:
            // a counter at 4 becomes 5, which is odd, so ADX loads; the next call makes it 6 and
            // AdMob loads.
            if (ChangeConstants.adcountADSI % 2 == 0) {
                LoadAdmobFull(activity);
            } else {
                LoadAdxFull(activity);
            }

        } else if (ChangeConstants.I_type == 2) {

            //ads_x INTER AD LOAD Show
            LoadAdxFull(activity);

        } else if (ChangeConstants.I_type == 1) {
            // admob  INTER AD LOAD Show
            LoadAdmobFull(activity);
        }
    }

    /**
     * Does nothing while an ADX ad is still held, so there is neither a dialog nor a request;
     * otherwise the ad is shown right after it loads rather than on a later trigger.
     */
    public void LoadAdxFull(Activity activity) {
        if (interstitialAdx == null) {
            // The dialog stays open for the whole asynchronous request; both load callbacks close
            // it.
            Utils.progressDialog2(activity);
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(activity, ChangeConstants.I_adx_id, adRequest, new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                    // The field is assigned before show, so a second call made while the ad is on
                    // screen is skipped.
                    interstitialAdx = interstitialAd;
                    Utils.progressDialogDismiss2();
                    if (interstitialAdx != null) {
                        interstitialAdx.show(activity);
                    }
                    // This callback is attached after show() is called above.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        // Both the dismiss and the show-failure callbacks clear the field, which
                        // lets the next loadAd request a fresh ad.
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitialAdx = null;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            interstitialAdx = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.

                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // After a failed load the field stays null, so the next call on this network
                    // makes a new request.
                    Utils.progressDialogDismiss2();
                    interstitialAdx = null;
                }
            });
        }
    }

    /**
     * Follows the same flow as LoadAdxFull, but uses the AdMob InterstitialAd API, the I_admob_id
     * unit and the interstitialAdmob field.
     */
    public void LoadAdmobFull(Activity activity) {
        if (interstitialAdmob == null) {
            Utils.progressDialog2(activity);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, ChangeConstants.I_admob_id, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    interstitialAdmob = interstitialAd;
                    Utils.progressDialogDismiss2();
                    if (interstitialAdmob != null) {
                        interstitialAdmob.show(activity);
                    }
                    // This callback is attached after show() is called above.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitialAdmob = null;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            interstitialAdmob = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.

                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Utils.progressDialogDismiss2();
                    interstitialAdmob = null;
                }
            });
        }
    }
}
