package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdListener: the banner callbacks the screens override.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
