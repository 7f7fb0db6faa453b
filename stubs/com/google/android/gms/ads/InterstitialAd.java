/*
 * Stand-in for the ad network's interstitial, which can't be had here: it loads no ad and is
 * never ready, so showInterstitialIfReady goes straight on to the next screen.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
