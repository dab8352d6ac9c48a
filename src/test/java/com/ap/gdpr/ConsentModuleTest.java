package com.ap.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ap.gdpr.android.AgreementView;
import com.ap.gdpr.android.ConsentBox;
import com.ap.gdpr.internal.GdprInternal;
import com.ap.gdpr.internal.IAgreementConsentType;
import com.ap.gdpr.internal.IRegisteredConsentType;
import com.ap.gdpr.internal.ISdkAgreement;
import com.brivalio.pspemulatorandroid.AppStart;
import com.brivalio.pspemulatorandroid.Activity.Beranda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The module keeps its facade and agreement for the life of the process; each test is a new
     * process here.
     */
    public static void resetConsentModule() throws Exception {
        for (Class<?> holder : new Class<?>[]{AirpushGdpr.class, ApAgreement.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private void inCountry(String iso) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    private ISdkAgreement start() {
        AirpushGdpr.init(context);
        ISdkAgreement agreement = ApAgreement.getAgreement(context);
        AirpushGdpr.registerAgreement(agreement);
        return agreement;
    }

    private int status(ISdkAgreement agreement) {
        return AirpushGdpr.getStatusForConsent(agreement.getSdkIdentifier(),
                agreement.getConsentTypes()[0].getConsentTypeId()).getStatus();
    }

    @Before
    public void setUp() throws Exception {
        resetConsentModule();
        AppStart.prepareDevice();
    }

    @Test
    public void consentGivenInTheEuIsReadBackAndKeptAcrossRestarts() throws Exception {
        inCountry("de");
        ISdkAgreement agreement = start();
        List<IRegisteredConsentType> toShow = AirpushGdpr.getListOfConsentsForShowing();
        assertEquals(1, toShow.size());

        AirpushGdpr.setUserConsent(toShow.get(0), 1000L, true);
        assertEquals(GdprInternal.STATUS_ACCEPTED, status(agreement));
        assertTrue(AirpushGdpr.getListOfConsentsForShowing().isEmpty());

        resetConsentModule();
        agreement = start();
        assertEquals(GdprInternal.STATUS_ACCEPTED, status(agreement));
    }

    @Test
    public void outsideTheEuNothingIsListedAndUnregisterDropsTheTypes() throws Exception {
        inCountry("us");
        ISdkAgreement agreement = start();
        assertTrue(AirpushGdpr.getListOfConsentsForShowing().isEmpty());

        AirpushGdpr.unregisterAgreement(agreement);
        assertNull(AirpushGdpr.getStatusForConsent(agreement.getSdkIdentifier(),
                agreement.getConsentTypes()[0].getConsentTypeId()));
    }

    @Test
    public void consentChangesReachTheServerAndRemoteStatusesComeBack() throws Exception {
        inCountry("fr");
        ISdkAgreement agreement = start();
        IAgreementConsentType type = agreement.getConsentTypes()[0];
        AirpushGdpr.setUserConsent(AirpushGdpr.getListOfConsentsForShowing().get(0), 2000L, true);
        assertNotNull(StandInServer.await(10000, "/consent/status/change", "timestamp=2000", "flag=true"));

        // The same user declines on another device: the server now keeps false.
        agreement.setUserConsent(type, 3000L, false);
        assertNotNull(StandInServer.await(10000, "/consent/status/change", "timestamp=3000", "flag=false"));

        AirpushGdpr.fetchRemoteStatuses();
        assertEquals(GdprInternal.STATUS_DECLINED, status(agreement));
    }

    @Test
    public void aChangeTheServerNeverGotIsSentWhenTheAgreementIsBuiltAnew() throws Exception {
        SharedPreferences store = context.getSharedPreferences("agreements", 0);
        store.edit().putString("agreement_type", "1fc54da2d68b7ff052bbb7667f4899e6")
                .putLong("agreement_timestamp", 4000L)
                .putBoolean("agreement_state", true)
                .putBoolean("agreement_server_state", false)
                .commit();

        ApAgreement.getAgreement(context);

        assertNotNull(StandInServer.await(10000, "/consent/status/change", "timestamp=4000", "flag=true"));
        for (int i = 0; i < 100 && !store.getBoolean("agreement_server_state", false); i++) {
            Thread.sleep(50);
        }
        assertTrue(store.getBoolean("agreement_server_state", false));
    }

    @Test
    public void anOlderSendThatSucceedsLateLeavesANewerUnsentChangePending() throws Exception {
        SharedPreferences store = context.getSharedPreferences("agreements", 0);
        ISdkAgreement agreement = ApAgreement.getAgreement(context);
        synchronized (StandInServer.class) {
            // The server holds the older change's answer while a newer change is kept whose send
            // failed.
            agreement.setUserConsent(agreement.getConsentTypes()[0], 5000L, true);
            store.edit().putLong("agreement_timestamp", 6000L).putBoolean("agreement_state", false).commit();
        }
        assertNotNull(StandInServer.await(10000, "/consent/status/change", "timestamp=5000"));
        for (int i = 0; i < 20 && !store.getBoolean("agreement_server_state", false); i++) {
            Thread.sleep(50);
        }
        assertFalse(store.getBoolean("agreement_server_state", true));
    }

    @Test
    public void theDelayedRetryShowsNoDialogOnAClosedActivity() throws Exception {
        inCountry("de");
        AirpushGdpr.init(context);
        Field retryHit = ConsentBox.class.getDeclaredField("retryHit");
        retryHit.setAccessible(true);
        retryHit.setBoolean(null, false);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new ConsentBox(screen).show();
        AirpushGdpr.registerAgreement(ApAgreement.getAgreement(context));
        screen.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theFirstPageFinishingTwiceStaysOnIt() throws Exception {
        inCountry("de");
        Robolectric.buildActivity(Beranda.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WebView page = (WebView) findAgreementView(dialog.getWindow().getDecorView()).getChildAt(0);
        ShadowWebView shadowPage = shadowOf(page);

        shadowPage.getWebViewClient().onPageFinished(page, shadowPage.getLastLoadedUrl());
        shadowPage.getWebViewClient().onPageFinished(page, shadowPage.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void consentBoxShowsThePageWithItsButtonsAndAgreeRecordsAndCloses() throws Exception {
        inCountry("de");
        Robolectric.buildActivity(Beranda.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        AgreementView agreementView = findAgreementView(dialog.getWindow().getDecorView());
        WebView page = (WebView) agreementView.getChildAt(0);
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals(View.GONE, page.getVisibility());

        // The page's script hides the disagree button, then the page finishes loading.
        Object bridge = shadowPage.getJavascriptInterface("GdprSdk");
        Method hide = bridge.getClass().getMethod("hideDisagreeNativeButton");
        hide.setAccessible(true);
        hide.invoke(bridge);
        shadowPage.getWebViewClient().onPageFinished(page, shadowPage.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ISdkAgreement agreement = ApAgreement.getAgreement(context);
        assertEquals(GdprInternal.STATUS_ACCEPTED, status(agreement));
        assertFalse(dialog.isShowing());
    }

    private static AgreementView findAgreementView(View view) {
        if (view instanceof AgreementView) {
            return (AgreementView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AgreementView found = findAgreementView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
