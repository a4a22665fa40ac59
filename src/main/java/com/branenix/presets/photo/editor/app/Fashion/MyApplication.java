/*
 * Sets the shared cache folder path at start-up and manages a single app-open ad for the whole
 * process. Activity callbacks keep currentActivity pointing at the latest started activity, and
 * each process-wide ON_START calls showAdIfAvailable with it. A show attempt with no ad ready
 * starts loadAd, and closing an ad or failing to show it starts the next load. So at most one ad
 * is held, and after launch the first ad can only appear on a later return to the foreground.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.app.Activity;
import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;

import java.io.File;

/**
 * Application: creates the saved-pictures folder, keeps one app-open ad (network chosen by
 * ChangeConstants.A_type) and shows it when the app comes to the foreground.
 */
public class MyApplication extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Held until shown; showAdIfAvailable clears it before showing, so the same ad is never shown
     * twice.
     */
    private AppOpenAd appOpenAd;
    /**
     * True while a request is in flight, so overlapping foreground events start only one load;
     * both load callbacks reset it.
     */
    private boolean isLoadingAd = false;
    /**
     * Counts type-3 loads: the first makes it 1 (odd, ADX), the second 2 (even, Admob), and so on
     * alternately.
     */
    private int adcountADSA = 0;
    private Activity currentActivity;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, before any activity is created, so EmojiPage can build its set folders from
        // it.
        ChangeConstants.Dir_commn_path = getCacheDir() + "/";
        // Utils.savePicture writes into this folder without creating it.
        new File(ChangeConstants.Dir_saved_path).mkdirs();
        registerActivityLifecycleCallbacks(this);
        // MyApplication_LifecycleAdapter forwards ON_START to onMoveToForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // With no started activity recorded, nothing is shown and no load is started.
        if (currentActivity != null) {
            showAdIfAvailable(currentActivity, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete() {
                }
            });
        }
    }

    /**
     * 4 loads nothing, 3 alternates (ADX first), 2 is ADX, 1 is Admob. One ad is kept at a time.
     */
    private void loadAd() {
        // A call while loading, or while an ad is waiting to be shown, does nothing.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        AdRequest request;
        String unitId;
        if (ChangeConstants.A_type == 3) {
            adcountADSA++;
            if (adcountADSA % 2 == 0) {
                request = new AdRequest.Builder().build();
                unitId = ChangeConstants.A_admob_id;
            } else {
                request = new AdManagerAdRequest.Builder().build();
                unitId = ChangeConstants.A_adx_id;
            }
        } else if (ChangeConstants.A_type == 2) {
            request = new AdManagerAdRequest.Builder().build();
            unitId = ChangeConstants.A_adx_id;
        } else if (ChangeConstants.A_type == 1) {
            request = new AdRequest.Builder().build();
            unitId = ChangeConstants.A_admob_id;
        } else {
            // Any A_type other than 1, 2 or 3 leaves isLoadingAd false and requests nothing.
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(this, unitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // appOpenAd stays null, so the next show attempt starts another load.
                isLoadingAd = false;
            }
        });
    }

    /**
     * With no ad loaded the listener is called at once and a load starts; otherwise the ad is
     * shown and the listener is called when it closes or fails to show.
     */
    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener listener) {
        if (appOpenAd == null) {
            listener.onShowAdComplete();
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Cleared before showing, so a foreground event during the ad finds none and starts a new
        // load instead.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onShowAdComplete();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onShowAdComplete();
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        ad.show(activity);
    }

    public void refreshGallery(File file) {
        // No MIME types and no completion callback are given; the scan runs asynchronously and its
        // result is not reported.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
    }

    public void refreshdeleteGallery(File file) {
        // Runs the same scan as refreshGallery on the given path.
        refreshGallery(file);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Overwritten by each started activity, so it names the latest one.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the stored one, since a newer activity may
        // already have started.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
