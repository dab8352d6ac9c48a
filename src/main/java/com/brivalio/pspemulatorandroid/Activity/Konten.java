/*
 * Shows one web page taken from AppaActivity's menulist, chosen by the "posisi" index in the
 * starting intent, with that entry's title in the header and a back button that finishes the
 * activity. A WebViewClient hands store, mail, phone and "vid:" links to other apps, hides the
 * progress bar when a page finishes, and shows load errors in a dialog. Without a network,
 * checkConnectivity loads a bundled offline page in place of the entry's URL. Downloads are handed
 * to whichever app opens the link, and a banner ad is placed at the bottom once it loads.
 */
package com.brivalio.pspemulatorandroid.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brivalio.pspemulatorandroid.AppaActivity;
import com.brivalio.pspemulatorandroid.Pengaturan;
import com.brivalio.pspemulatorandroid.R;

public class Konten extends Activity
{
    WebView webkonten;
    int index;
    ProgressBar progressBar;
    ProgressDialog pDialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konten);
        // A missing extra gives index 0, the first menu entry; an index past the end of the list
        // makes the get calls below throw.
        index = getIntent().getIntExtra("posisi", 0);
        urusanIklan();
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        String newurl = AppaActivity.getInstance().menulist.get(index).getUrl();
        ImageView keluar = (ImageView)findViewById(R.id.ivTombolBack);
        keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView judul = (TextView)findViewById(R.id.txtJudulNya);
        judul.setText(AppaActivity.getInstance().menulist.get(index).getJudul());
        webkonten = (WebView)findViewById(R.id.webKonten);
        // browserSettings dereferences webkonten, so it has to run after the field is assigned on
        // the line above.
        browserSettings();
        progressBar.setVisibility(View.VISIBLE);
        webkonten.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isExternal = false;
                if (	url.contains("market://")
                        || url.contains("mailto:")
                        || url.contains("play.google")
                        || url.contains("tel:")
                        || url.contains("vid:")) {
                    isExternal = true;
                    try {
                        view.getContext()
                                .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles this link, so the page stays as it is.
                    }
                }
                // Returning true keeps the WebView from loading the link itself; false lets it
                // load in place.
                return isExternal;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The client is set only on webkonten, so passing the field rather than view
                // reaches the same WebView.
                super.onPageFinished(webkonten, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Konten.this);
                alertDialog.setMessage(description).setPositiveButton(android.R.string.ok, null);
                alertDialog.show();
            }
        });

        // checkConnectivity loads the offline page itself when it returns false, so only the
        // online case needs a load here.
        if (checkConnectivity()) {
            webkonten.loadUrl(newurl);
        }
        webkonten.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent x) {
                // A touch gives the WebView focus if it lacks it; returning false still passes
                // every event on to the WebView's own handling.
                switch (x.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        webkonten.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    /**
     * Returns true when an active network is both connected and available. With no active network,
     * or one failing either check, it loads the bundled nointernet.html page and returns false.
     */
    private boolean checkConnectivity() {
        boolean enabled = true;
        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if ((info == null || !info.isConnected() || !info.isAvailable())) {
            enabled = false;
            webkonten.loadUrl("file:///android_asset/nointernet.html");
        }
        return enabled;
    }

    /**
     * The banner is built in code and placed into adsBawah only once an ad has loaded; the
     * container is cleared first, so each load leaves exactly one banner in it.
     */
    private void urusanIklan(){
        final AdView adView = new AdView(this);
        adView.setAdUnitId(Pengaturan.KODE_ADMOB_BANNER);
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest ar = new AdRequest.Builder().build();
        adView.loadAd(ar);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((LinearLayout)findViewById(R.id.adsBawah)).removeAllViews();
                ((LinearLayout)findViewById(R.id.adsBawah)).addView(adView);
            }
        });
    }
    private void browserSettings() {
        // JavaScript and DOM and database storage are switched on so script-driven pages can run,
        // while the built-in zoom controls are switched off.
        webkonten.getSettings().setJavaScriptEnabled(true);
        webkonten.getSettings().setBuiltInZoomControls(false);
        webkonten.getSettings().setAppCacheEnabled(true);
        webkonten.getSettings().setDatabaseEnabled(true);
        webkonten.getSettings().setDomStorageEnabled(true);
        webkonten.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
}
