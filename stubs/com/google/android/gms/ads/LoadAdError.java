package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's LoadAdError: what every load of the stand-in answers with.
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
