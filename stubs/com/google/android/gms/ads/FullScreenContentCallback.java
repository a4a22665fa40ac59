package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's FullScreenContentCallback. The stand-in never shows an ad, so
 * nothing calls these.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
