/*
 * Robolectric tests of the push module from app start to click. They cover the failing first
 * request and its hourly retry, the not-yet-due path, and parsing each adtype into an ad kind and
 * click action. They also cover posting notification 999, the click receiver, test mode, the
 * status checks and the tracking payload. Requests that leave the device are checked by awaiting
 * them on StandInServer by request line and form fields.
 */
package com.airpush.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.CallAction;
import com.app.DelayResult;
import com.app.SmsAction;
import com.app.UrlAction;
import com.brivalio.pspemulatorandroid.AppStart;
import com.brivalio.pspemulatorandroid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final long HOUR = 3600000L;

    @Before
    public void setUp() throws Exception {
        AppStart.prepareDevice();
    }

    /**
     * A full push answer for one adtype. The campaign, creative and beacon values carry the
     * adtype, so each request sent can be matched to its ad.
     */
    private static JSONObject message(String adType) throws Exception {
        return new JSONObject()
                .put("adtype", adType)
                .put("nextmessagecheck", 120)
                .put("title", "Hello from #APPNAME")
                .put("text", "Open now")
                .put("titleFontSize", "18")
                .put("campaignid", "camp-" + adType)
                .put("creativeid", "cre-" + adType)
                .put("url", "https://api.adnetwork.example/landing")
                .put("number", "5550100")
                .put("sms", "hi")
                .put("beacon", "https://api.adnetwork.example/beacon/" + adType);
    }

    private BaseAd parse(String adType) throws Exception {
        // Goes through PushSdk's real parse, so the adtype picks the ad class; a DelayResult
        // answer would fail the cast.
        return (BaseAd) new PushSdk(context).parse(message(adType));
    }

    /** The app's start has sent the push request; its answer is handled on the main thread. */
    private static long awaitAppStartOutcome(long started) throws Exception {
        // Polls at most 200 times at 50 ms, about ten seconds. Each round idles the main looper so
        // the outcome posted by BasePushSdk.load can run and store the next check time. The loop
        // stops once that time reaches the start.
        for (int i = 0; i < 200 && NotificationDelayStore.getNotificationDelay() < started; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns how far past the start the stored time lies; the result is negative if the time
        // never moved.
        return NotificationDelayStore.getNotificationDelay() - started;
    }

    @Test
    public void appStartEndsInARetryAnHourAhead() throws Exception {
        long delay = awaitAppStartOutcome(System.currentTimeMillis());
        // Base64Codec.decode always throws, so the request becomes a RetryException. The check
        // allows a minute either side of 3600000 ms; a stored time 3600020 ms after the start
        // passes.
        assertTrue("delay " + delay, delay > HOUR - 60000 && delay <= HOUR + 60000);
    }

    @Test
    public void loadIfDueWhenNotDueOnlySchedulesARetry() throws Exception {
        // Waits for the app start's own retry first, so that it cannot overwrite the due time set
        // below.
        awaitAppStartOutcome(System.currentTimeMillis());
        PushLoader loader = new PushLoader(context, new PushSdk(context));
        long due = System.currentTimeMillis() + 2 * HOUR;
        // Two hours ahead, so loadIfDue finds the request not yet due.
        NotificationDelayStore.setNotificationDelay(due);
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        mainLooper.idle();

        loader.loadIfDue();
        Thread.sleep(500);
        mainLooper.idle();

        // Expects the due time unchanged and the main looper's next task exactly one minute after
        // the current uptime.
        assertEquals(due, NotificationDelayStore.getNotificationDelay());
        assertEquals(Duration.ofMinutes(1), mainLooper.getNextScheduledTaskTime().minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
    }

    @Test
    public void eachAdTypeFamilyIsParsedIntoItsKindWithItsAction() throws Exception {
        BaseAd simple = parse("BPW");
        assertTrue(simple instanceof SimpleBannerAd);
        assertEquals("https://api.adnetwork.example/landing", ((UrlAction) simple.getAction()).url);
        assertEquals("camp-BPW", simple.getCampaignId());
        // A nextmessagecheck of 120 seconds becomes 120000 ms.
        assertEquals(120000L, simple.getDelayMills());

        // The expected mapping in these cases: W and A give a URL action, CM an SMS action, CC a
        // call action. BP gives SimpleBannerAd, BPN gives BigPictureAd, and a bare W gives
        // RemoteBannerAd.
        assertTrue(parse("W") instanceof RemoteBannerAd);
        assertTrue(parse("A").getAction() instanceof UrlAction);
        SmsAction sms = (SmsAction) parse("CM").getAction();
        assertEquals("5550100", sms.number);
        assertEquals("hi", sms.sms);
        assertEquals("5550100", ((CallAction) parse("CC").getAction()).number);

        BaseAd bigPicture = parse("BPNCC");
        assertTrue(bigPicture instanceof BigPictureAd);
        assertTrue(bigPicture.getAction() instanceof CallAction);
    }

    @Test
    public void anUnknownAdTypeIsRefusedAndNoAdTypeGivesTheDelay() throws Exception {
        // No parser accepts XYZ and none reads a delay from it, so parse returns null. An answer
        // with only nextmessagecheck 300 gives 300000 ms.
        assertNull(new PushSdk(context).parse(message("XYZ")));
        DelayResult delay = (DelayResult) new PushSdk(context).parse(new JSONObject().put("nextmessagecheck", 300));
        assertEquals(300000L, delay.delayMills);
    }

    @Test
    public void showAdPostsEachKindAndQueuesItsBeaconAndDelivery() throws Exception {
        PushDisplayHandler display = new PushDisplayHandler(new PushLoader(context, new PushSdk(context)));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String adType : new String[]{"BPA", "CC", "BPNW"}) {
            BaseAd ad = parse(adType);
            ad.prepare(context);
            // Set after prepare, so each kind is shown with an image whatever prepare loaded.
            ad.bannerBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            // Clears earlier notifications so that id 999 below belongs to this ad.
            notifications.cancelAll();

            display.showAd(ad);

            Notification shown = shadowOf(notifications).getNotification(999);
            assertNotNull(adType, shown);
            assertNotNull(shown.contentIntent);
            if (ad instanceof BigPictureAd) {
                assertEquals("ap_chanell", shown.getChannelId());
            }
            if (ad instanceof RemoteBannerAd) {
                // Inflates the remote views into a real view so that the banner texts can be read.
                View banner = shown.contentView.apply(context, new FrameLayout(context));
                TextView title = banner.findViewById(R.id.airpush_t);
                TextView text = banner.findViewById(R.id.airpush_tv1);
                assertEquals("Open now", text.getText().toString());
                // A titleFontSize of 18 against a text size of 12 gives the 1.5 ratio. Comparing
                // ratios keeps the check independent of screen density.
                assertEquals(18f / 12f, title.getTextSize() / text.getTextSize(), 0.001f);
            }
            // Both requests are sent off the test thread, so each one is awaited rather than
            // checked at once.
            assertNotNull(StandInServer.await(10000, "GET /beacon/" + adType));
            assertNotNull(StandInServer.await(10000, "POST /v2/api.php", "event=trayDelivered", "campId=camp-" + adType));
        }
    }

    @Test
    public void aClickStartsTheActionAndQueuesTrayClicked() throws Exception {
        // send delivers the PendingIntent. Idling the main looper lets the receiver run, which
        // starts the action and queues the TrayClicked event.
        ClickIntentFactory.createClickIntent(context, parse("W")).send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://api.adnetwork.example/landing", started.getDataString());
        assertNotNull(StandInServer.await(10000, "POST /v2/api.php", "event=TrayClicked", "campId=camp-W"));
    }

    @Test
    public void inTestModeAClickQueuesNoEvent() throws Exception {
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_DEBUGGABLE is what ApSdk.isTestModeEnabled reads. In test mode the click intent
        // carries no STATISTICS_EVENT extra, yet the SMS action still starts.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            PendingIntent click = ClickIntentFactory.createClickIntent(context, parse("CM"));
            assertFalse(shadowOf(click).getSavedIntent().hasExtra("STATISTICS_EVENT"));
            click.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, started.getAction());
            assertEquals("smsto:5550100", started.getDataString());
        } finally {
            // Restored because this ApplicationInfo belongs to the application that all tests
            // share.
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void statusChecksSeeTheReceiverAndTheLayoutIds() {
        assertTrue(new PushStatusChecker(context).isReceiverEnabled());
        assertTrue(PushStatusChecker.hasPushLayoutIds(context));
        // Only the package name differs from the real context, and that alone is expected to make
        // hasPushLayoutIds false.
        Context otherApp = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        assertFalse(PushStatusChecker.hasPushLayoutIds(otherApp));
    }

    @Test
    public void aTrackingPayloadCarriesTheEventTheIdsAndTheCredentials() throws Exception {
        BaseAd ad = parse("BPCM");
        // Queues the built payload directly, without showing the ad. It expects the form to hold
        // the event, the campaign and creative ids from the BPCM answer, the credentials and the
        // model field.
        com.app.RequestQueue.getInstance().add(new EventTracker(ad).buildTrackingRequest(context, "TrayClicked"));
        String request = StandInServer.await(10000, "POST /v2/api.php", "event=TrayClicked", "campId=camp-BPCM");
        assertNotNull(request);
        assertTrue(request, request.contains("creativeId=cre-BPCM"));
        assertTrue(request, request.contains("apikey=0000000000"));
        assertTrue(request, request.contains("model=log"));
    }
}
