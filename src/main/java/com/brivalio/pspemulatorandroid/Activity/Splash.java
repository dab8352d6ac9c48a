/*
 * Splash screen that loads a full-screen interstitial ad and then moves on to Beranda. A failed
 * load opens Beranda at once. A successful load shows the ad, and closing the ad opens Beranda.
 * Every path goes through bukaActivity, which finishes Splash so it is not left in the back stack.
 */
package com.brivalio.pspemulatorandroid.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brivalio.pspemulatorandroid.Constant;
import com.brivalio.pspemulatorandroid.Pengaturan;
import com.brivalio.pspemulatorandroid.R;

public class Splash extends AppCompatActivity
{
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Pengaturan.KODE_ADMOB_INTERS);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                bukaActivity();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                tampilkanIklan();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                bukaActivity();
            }
        });
        AdRequest ar = new AdRequest.Builder().build();
        interstitialAd.loadAd(ar);
    }


    private void tampilkanIklan(){
        interstitialAd.show();
    }

    private void bukaActivity(){
        Intent i = new Intent(Splash.this, Beranda.class);
        // Beranda receives the negation of isLoaded under Constant.kodeIntent; after a failed load
        // isLoaded is false, so the value sent is true.
        i.putExtra(Constant.kodeIntent, !interstitialAd.isLoaded());
        startActivity(i);
        finish();
    }
}
