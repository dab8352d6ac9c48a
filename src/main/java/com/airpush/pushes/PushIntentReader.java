/*
 * Reads the click action and the statistics event back out of a notification Intent, where they
 * are stored as serialized byte arrays under ACTION and STATISTICS_EVENT.
 */
package com.airpush.pushes;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.app.ClickData;
import com.app.HttpPayload;
import com.app.Serializer;

public final class PushIntentReader {
    @Nullable
    protected static ClickData getAction(Intent intent) {
        // Catching Throwable turns a missing extra, a failed deserialization or a wrong cast into
        // a null result, so callers must handle null.
        ClickData clickData = null;
        try {
            clickData = (ClickData) Serializer.deserialize(intent.getByteArrayExtra("ACTION"));
        } catch (Throwable e) {
        }
        return clickData;
    }

    @Nullable
    protected static HttpPayload getStatisticsEvent(Intent intent) {
        HttpPayload httpPayload = null;
        try {
            httpPayload = (HttpPayload) Serializer.deserialize(intent.getByteArrayExtra("STATISTICS_EVENT"));
        } catch (Throwable e) {
        }
        return httpPayload;
    }
}
