package com.brivalio.pspemulatorandroid;

import android.app.Application;

import com.app.ApSdk;

import java.util.ArrayList;

/**
 * The app's Application: builds the menu from the menu_titles and menu_urls arrays and starts the
 * push module.
 */
public class AppaActivity extends Application {
    private static AppaActivity instance;

    public ArrayList<ListKonten> menulist = new ArrayList<>();

    public static AppaActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String[] titles = getResources().getStringArray(R.array.menu_titles);
        String[] urls = getResources().getStringArray(R.array.menu_urls);
        // menu_urls must have at least as many items as menu_titles, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            menulist.add(new ListKonten(titles[i], urls[i]));
        }
        // Runs once per process start, so whether a push request is due is checked at every
        // launch.
        ApSdk.init(this, Pengaturan.KODE_PUSH_APPID, Pengaturan.KODE_PUSH_APIKEY);
    }
}
