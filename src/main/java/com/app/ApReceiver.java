package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.pushes.IntentProcessor;

/**
 * Receives the taps on push notifications; after a reboot it also brings the app's process, and
 * with it the SDK, back up.
 */
public final class ApReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The processor does all its work from its constructor, so the instance is not kept.
        new IntentProcessor(context, intent);
    }
}
