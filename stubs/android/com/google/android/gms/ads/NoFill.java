// Stand-in for Google's mobile ads SDK, which no registry here serves. There is no ad network here,
// so every load ends in a "no fill" failure, reported on the main looper as the SDK reports it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    AdListener adListener;

    void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
