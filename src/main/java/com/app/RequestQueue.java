/*
 * A process-wide singleton that runs each payload's send on one executor thread. Requests
 * therefore go out in the order they were added, and a failure is logged without stopping later
 * requests.
 */
package com.app;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking payloads and beacons one after another on a background thread.
 */
public final class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void add(final HttpPayload payload) {
        // Null is accepted and dropped; HttpPayload.fromBeacon returns null for an ad without a
        // beacon.
        if (payload == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    payload.send();
                } catch (IOException e) {
                    Log.w("AP-SDK-X", "Request to " + payload.url + " failed", e);
                }
            }
        });
    }
}
