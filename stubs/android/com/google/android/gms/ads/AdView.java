// Stand-in for Google's mobile ads SDK, which no registry here serves: a banner view that never
// gets an ad, since there is no ad network here; each load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final NoFill noFill = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        noFill.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        noFill.report();
    }
}
