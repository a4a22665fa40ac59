package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdSize: only the BANNER size the screens ask for.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
