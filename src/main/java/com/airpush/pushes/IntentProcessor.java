/*
 * Handles a tapped push's broadcast intent by tracking the embedded click action and queueing the
 * serialized statistics request, each only when the intent carries it. All the work runs in the
 * constructor.
 */
package com.airpush.pushes;

import android.content.Context;
import android.content.Intent;

import com.app.ClickData;
import com.app.ClickTracker;
import com.app.HttpPayload;
import com.app.RequestQueue;

public final class IntentProcessor {

    public IntentProcessor(Context c, Intent intent) {
        ClickData clickData = PushIntentReader.getAction(intent);

        if (clickData != null) {
            ClickTracker.track(c, clickData);
        }

        HttpPayload statisticsEvent = PushIntentReader.getStatisticsEvent(intent);
        if (statisticsEvent != null) {
            RequestQueue.getInstance().add(statisticsEvent);
        }
    }

}
