package com.brivalio.pspemulatorandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ap.gdpr.ConsentModuleTest;
import com.brivalio.pspemulatorandroid.Activity.Awal;
import com.brivalio.pspemulatorandroid.Activity.Beranda;
import com.brivalio.pspemulatorandroid.Activity.Konten;
import com.brivalio.pspemulatorandroid.Activity.PreferenceManager;
import com.brivalio.pspemulatorandroid.Activity.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ConsentModuleTest.resetConsentModule();
        AppStart.prepareDevice();
    }

    private Activity started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected.asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void firstLaunchShowsConsentDialogWhoseAgreeStoresTheFlagAndOpensSplash() throws Exception {
        Activity gdpr = AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains(context.getString(R.string.gdpr_agree)));

        dialog.findViewById(R.id.btnfollow).performClick();

        assertFalse(new PreferenceManager(context).isFirstTimeLaunch());
        started(gdpr, Splash.class);
        assertTrue(gdpr.isFinishing());
    }

    @Test
    public void laterLaunchOpensSplashWithoutDialog() throws Exception {
        new PreferenceManager(context).setFirstTimeLaunch(false);
        Activity gdpr = AppStart.launch();
        assertNull(ShadowDialog.getLatestDialog());
        started(gdpr, Splash.class);
    }

    @Test
    public void consentLinksOpenTheirPages() throws Exception {
        Activity gdpr = AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.privKita).performClick();
        assertEquals(Pengaturan.LINK_PRIV, shadowOf(gdpr).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.privadmob).performClick();
        assertEquals("https://policies.google.com/technologies/partner-sites",
                shadowOf(gdpr).getNextStartedActivity().getDataString());
    }

    @Test
    public void splashOpensBerandaWithTheIntentCodeOnceTheAdFails() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Beranda.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constant.kodeIntent, false));
    }

    @Test
    public void berandaListsTheMenuAndATapMarksTheRowPlayingAndOpensKonten() throws Exception {
        Activity beranda = Robolectric.buildActivity(Beranda.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = beranda.findViewById(R.id.rvMenu);
        List<ListKonten> entries = AppaActivity.getInstance().menulist;
        assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.menu_titles)), AppStart.texts(menu));
        assertEquals(entries.size(), menu.getChildCount());

        ((MenuItem) menu.getChildAt(1)).bindTitle().performClick();

        for (int i = 0; i < entries.size(); i++) {
            java.lang.reflect.Field playing = ListKonten.class.getDeclaredField("playing");
            playing.setAccessible(true);
            assertEquals(i == 1, playing.getBoolean(entries.get(i)));
        }
        Intent next = shadowOf(beranda).getNextStartedActivity();
        assertEquals(Konten.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("posisi", -1));
    }

    private Konten konten(int posisi) {
        Intent intent = new Intent(context, Konten.class).putExtra("posisi", posisi);
        return Robolectric.buildActivity(Konten.class, intent).setup().get();
    }

    @Test
    public void kontenShowsTheEntryTitleAndLoadsItsPage() {
        Konten konten = konten(2);
        ListKonten entry = AppaActivity.getInstance().menulist.get(2);
        assertEquals(entry.getJudul(), ((android.widget.TextView) konten.findViewById(R.id.txtJudulNya)).getText().toString());
        assertEquals(entry.getUrl(), shadowOf((WebView) konten.findViewById(R.id.webKonten)).getLastLoadedUrl());
    }

    @Test
    public void kontenOfflineLoadsTheOfflinePage() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Konten konten = konten(0);
        assertEquals("file:///android_asset/nointernet.html",
                shadowOf((WebView) konten.findViewById(R.id.webKonten)).getLastLoadedUrl());
    }

    @Test
    public void kontenHandsExternalSchemesAndDownloadsToTheSystemAndBackCloses() {
        Konten konten = konten(0);
        WebView web = konten.findViewById(R.id.webKonten);
        ShadowWebView shadowWeb = shadowOf(web);
        WebViewClient client = shadowWeb.getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5550100"));
        assertEquals("tel:5550100", shadowOf(konten).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://appmaker.example/p/next.html"));
        shadowWeb.getDownloadListener().onDownloadStart("https://appmaker.example/f.zip", "", "", "application/zip", 1);
        assertEquals("https://appmaker.example/f.zip", shadowOf(konten).getNextStartedActivity().getDataString());

        konten.findViewById(R.id.ivTombolBack).performClick();
        assertTrue(konten.isFinishing());
    }

    @Test
    public void kontenStaysOpenWhenNoAppHandlesALink() {
        Konten konten = konten(0);
        WebView web = konten.findViewById(R.id.webKonten);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vid:clip"));
        assertFalse(konten.isFinishing());
    }

    @Test
    public void awalShowsItsLayout() {
        Activity awal = Robolectric.buildActivity(Awal.class).setup().get();
        assertTrue(AppStart.texts(awal.getWindow().getDecorView()).contains(context.getString(R.string.awal_text)));
    }
}
