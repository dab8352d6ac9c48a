/*
 * Maps a click action to an implicit intent and starts it from the given context. When no
 * installed app can handle the intent, the failure is only logged.
 */
package com.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Carries out a notification's click action: opens the URL, writes the SMS or dials the number.
 */
public final class ClickTracker {
    public static void track(Context context, ClickData clickData) {
        Intent intent;
        if (clickData instanceof SmsAction) {
            SmsAction sms = (SmsAction) clickData;
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.number));
            // sms_body is the extra that messaging apps read to prefill the text.
            intent.putExtra("sms_body", sms.sms);
        } else if (clickData instanceof CallAction) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((CallAction) clickData).number));
        } else {
            // Any ClickData that is neither SMS nor call is cast to UrlAction, so another subclass
            // would throw ClassCastException here.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((UrlAction) clickData).url));
        }
        // Required when the context is not an activity, as with a receiver's or the application's
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AP-SDK-X", "No app handles " + intent, e);
        }
    }
}
