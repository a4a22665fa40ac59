package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's Admob banner view: see BaseAdView.
 */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
