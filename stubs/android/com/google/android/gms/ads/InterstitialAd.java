// Stand-in for Google's mobile ads SDK, which no registry here serves: a full-screen ad that never
// loads, since there is no ad network here; each load reports "no fill" and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        noFill.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        noFill.report();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
