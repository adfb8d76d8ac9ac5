// Stand-in for the Google Mobile Ads interstitial: an ad service that can't be had here. It
// serves no ad, so isLoaded() stays false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
