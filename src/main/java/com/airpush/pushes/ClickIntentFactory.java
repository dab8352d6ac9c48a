/*
 * Builds the PendingIntent that fires when a tray notification is tapped. It is a broadcast to
 * ApReceiver that carries the serialized ad action and, outside test mode, a serialized
 * "TrayClicked" tracking request built by EventTracker.
 */
package com.airpush.pushes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.ApReceiver;
import com.app.ApSdk;
import com.app.HttpPayload;
import com.app.Serializer;

public final class ClickIntentFactory {

    public static PendingIntent createClickIntent(Context c, BaseAd message) {
        Intent clickIntent = new Intent(c, ApReceiver.class);

        // In test mode no STATISTICS_EVENT extra is added, so no tracking payload travels with the
        // click.
        if (!ApSdk.isTestModeEnabled()) {
            EventTracker eventTracker = new EventTracker(message);
            HttpPayload request = eventTracker.buildTrackingRequest(c, "TrayClicked");
            clickIntent.putExtra("STATISTICS_EVENT", Serializer.serialize(request));
        }

        clickIntent.putExtra("ACTION", Serializer.serialize(message.getAction()));

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent and
        // replaces it, so the newest ad's extras are the ones delivered.
        return PendingIntent.getBroadcast(
                c,
                0,
                clickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
