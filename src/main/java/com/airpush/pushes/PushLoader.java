/*
 * Gates push loading on a stored delay. While the delay deadline is still in the future, it posts
 * a retry task to the main thread; otherwise it asks PushSdk to load and hands the result to a
 * PushDisplayHandler.
 */
package com.airpush.pushes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class PushLoader {

    protected Context context;
    protected PushSdk pushSdk;
    protected NotificationDelayStore requestTimer;

    public PushLoader(Context context, PushSdk pushSdk) {
        this.context = context.getApplicationContext();
        this.pushSdk = pushSdk;
        requestTimer = new NotificationDelayStore();
    }
    
    public final void loadIfDue() {
        // The stored delay is treated as a millisecond deadline on the same clock as
        // System.currentTimeMillis.
        if (NotificationDelayStore.getNotificationDelay() > System.currentTimeMillis()) {
            Log.w("AP-SDK-X", "Request time has not come");
            scheduleRetry();
        }
        else {
            pushSdk.load(new PushDisplayHandler(this));
        }
    }

    protected final void scheduleRetry() {
        PushCheckTask checkTask = new PushCheckTask(this);
        mainHandler.postDelayed(checkTask, checkTask.intervalMills);
    }

    /**
     * This handler is static and bound to the main looper, so every retry task runs on the UI
     * thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
}
