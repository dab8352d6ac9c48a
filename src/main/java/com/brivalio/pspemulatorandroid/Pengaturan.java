/*
 * Keeps app-wide settings as interface constants. These include the banner ad unit id used by
 * Konten and the interstitial id used by Splash, along with further ids, two links, a string key
 * and an int constant.
 */
package com.brivalio.pspemulatorandroid;

public interface Pengaturan {
    public static final String KODE_ADMOB_BANNER = "ca-app-pub-0000000000000000/1111111111";
    public static final String KODE_ADMOB_INTERS = "ca-app-pub-0000000000000000/2222222222";
    public static final String KODE_STARTAPP = "000000000";
    public static final String KODE_PUSH_APPID = "000000";
    public static final String KODE_PUSH_APIKEY = "0000000000";
    public static final String KUNCIQ = "Y29tLm1vbGx5ZHNtaXRoZ2FsbC5wc3BlbXVsYXRvcmFuZHJvaWQ=";
    public static final String LINK_PRIV = "https://appmaker.example/p/blog-page.html";
    public static final String MAY_LINK = "https://jasonbase.com/things/lxL2.json";
    public static final int JARAK_INTERSTITIAL = 0;
}
